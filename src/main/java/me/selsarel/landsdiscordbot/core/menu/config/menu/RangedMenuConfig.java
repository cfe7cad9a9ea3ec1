/*
 * Menu config that adds a fixed SlotRange, stored as given, to the shared MenuConfig state.
 * getRange is final, so subclasses cannot replace it.
 */
package me.selsarel.landsdiscordbot.core.menu.config.menu;

import java.util.Map;

import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;

import org.jetbrains.annotations.NotNull;

public class RangedMenuConfig extends MenuConfig {
    private final SlotRange range;

    public RangedMenuConfig(final String id, final Map<String, ClickableItem> items, final int size, final SlotRange range, final String title, final boolean menuCmd) {
        super(id, items, size, title, menuCmd);
        this.range = range;
    }

    @NotNull
    public final SlotRange getRange() {
        return this.range;
    }
}
