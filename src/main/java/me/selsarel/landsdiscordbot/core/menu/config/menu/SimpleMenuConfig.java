/*
 * Menu config with no extra state, which passes every argument straight to MenuConfig.
 */
package me.selsarel.landsdiscordbot.core.menu.config.menu;

import java.util.Map;

import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;

public class SimpleMenuConfig extends MenuConfig {
    public SimpleMenuConfig(final String id, final Map<String, ClickableItem> items, final int size, final String title, final boolean menuCmd) {
        super(id, items, size, title, menuCmd);
    }
}
