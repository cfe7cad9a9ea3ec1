/*
 * Builds clickable menu items that fill the slots of their config's range, taking the config
 * either directly or by id from the menu's config. Each create overload ends in the one that takes
 * a ClickableItem. That overload returns null for a disabled config; otherwise it constructs the
 * item and calls init with the menu before handing it back.
 */
package me.selsarel.landsdiscordbot.core.gui.item.impl;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicMenuItem extends ClickableMenuItem {

    /**
     * Protected, so code outside the package and its subclasses gets items only through the create
     * methods, which check the enabled flag and call init.
     */
    protected BasicMenuItem(@Nullable final Predicate<InventoryClickEvent> action, final ClickableItem itemConfig, @Nullable final ItemStack itemStack, final String[] placeholders, final Callable<String[]> values, final String placeholderList, final Callable<List<String>> valueList) {
        super(action, itemConfig, itemStack, placeholders, values, placeholderList, valueList);
    }

    @Nullable
    public static BasicMenuItem create(@NotNull final Menu menu, @NotNull final ClickableItem config, @Nullable final ItemStack itemStack, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList, @Nullable final Predicate<InventoryClickEvent> action) {
        // A disabled config gives null and nothing is done to the menu, so callers must null-check
        // the result before using it.
        if (config.isEnabled()) {
            final BasicMenuItem item = new BasicMenuItem(action, config, itemStack, placeholders, values, placeholderList, valueList);
            item.init(menu);
            return item;
        }

        return null;
    }

    /**
     * The id is looked up in the menu config's items. There is no item stack, placeholders or
     * values, only the click action.
     */
    @Nullable
    public static BasicMenuItem create(@NotNull final Menu menu, @NotNull final String id, @Nullable final Predicate<InventoryClickEvent> action) {
        return create(menu, id, null, null, null, null, null, action);
    }

    @Nullable
    public static BasicMenuItem create(@NotNull final Menu menu, @NotNull final String id) {
        // With no action, onClick runs only the config's own click handler and then returns false.
        return create(menu, id, null, null, null, null, null, null);
    }

    @Nullable
    public static BasicMenuItem create(@NotNull final Menu menu, @NotNull final String id, @Nullable final ItemStack itemStack, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList, @Nullable final Predicate<InventoryClickEvent> action) {
        // The id is looked up in the menu config on every call, and the config overload then
        // decides whether anything is built at all.
        return create(menu, menu.getConfig().getItem(id), itemStack, placeholders, values, placeholderList, valueList, action);
    }
}
