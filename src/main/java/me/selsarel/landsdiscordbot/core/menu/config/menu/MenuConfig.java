/*
 * Holds a menu's size, title, id, menuCmd flag and its items keyed by id. Lookups lowercase the
 * queried id, so the map must already be keyed in lowercase. getItem throws NullPointerException
 * for a missing id, while hasItem returns false. The map is kept by reference, and getItems
 * returns its live values view.
 */
package me.selsarel.landsdiscordbot.core.menu.config.menu;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.BasicMenuItem;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.jetbrains.annotations.NotNull;

public abstract class MenuConfig {
    public final int size;
    public final String title;
    public final String id;
    protected final Map<String, ClickableItem> items;
    public final boolean menuCmd;

    public MenuConfig(final String id, final Map<String, ClickableItem> items, final int size, final String title, final boolean menuCmd) {
        this.items = items;
        this.menuCmd = menuCmd;
        this.size = size;
        this.title = title;
        this.id = id;
    }

    @NotNull
    public ClickableItem getItem(@NotNull final String id) {
        return Objects.requireNonNull(this.items.get(TextUtils.toLower(id)), "item does not exist: " + id);
    }

    @NotNull
    public Collection<? extends ClickableItem> getItems() {
        return this.items.values();
    }

    public boolean hasItem(@NotNull String id) {
        id = TextUtils.toLower(id);
        return this.items.containsKey(id);
    }

    public void populate(final me.selsarel.landsdiscordbot.core.gui.menu.Menu menu) {
        // Only items that report isAutoApply are created up front. Other items are left for the menu
        // to place itself.
        this.items.values().stream().filter(ClickableItem::isAutoApply).forEach(itemConfig -> BasicMenuItem.create(menu, itemConfig, null, null, null, null, null, null));
    }
}
