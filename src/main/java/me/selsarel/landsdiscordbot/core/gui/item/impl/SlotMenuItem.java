/*
 * Builds clickable items that are bound to one explicit slot instead of every slot of their
 * config's range. The create overloads resolve the config by id when needed and return null for a
 * disabled config. Otherwise they construct the item and call init with the menu.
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

public class SlotMenuItem extends ClickableMenuItem {
    /**
     * This is the one slot the item shows in. addToSlots and removeFromSlots still walk the
     * config's range, not this slot.
     */
    protected final int slot;

    protected SlotMenuItem(@Nullable final Predicate<InventoryClickEvent> action, final ClickableItem itemConfig, @Nullable final ItemStack itemStack, final String[] placeholders, final Callable<String[]> values, final String placeholderList, final Callable<List<String>> valueList, final int slot) {
        super(action, itemConfig, itemStack, placeholders, values, placeholderList, valueList);
        this.slot = slot;
    }

    @Nullable
    public static SlotMenuItem create(@NotNull final Menu menu, @NotNull final ClickableItem itemConfig, final int slot, @Nullable final ItemStack itemStack, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList, @Nullable final Predicate<InventoryClickEvent> action) {
        // A disabled config yields null and the menu is not touched.
        if (itemConfig.isEnabled()) {
            final SlotMenuItem item = new SlotMenuItem(action, itemConfig, itemStack, placeholders, values, placeholderList, valueList, slot);
            item.init(menu);
            return item;
        }

        return null;
    }

    @Nullable
    public static SlotMenuItem create(@NotNull final Menu menu, @NotNull final String id, final int slot, @Nullable final ItemStack itemStack, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList, @Nullable final Predicate<InventoryClickEvent> action) {
        // The id is looked up on every call, before the enabled check.
        return create(menu, menu.getConfig().getItem(id), slot, itemStack, placeholders, values, placeholderList, valueList, action);
    }

    @Override
    protected void onInit(@NotNull final Menu menu) {
        // Overrides the range fill, so only this slot is set even when the range holds more. A
        // range of 3 slots still shows the item once.
        menu.setItem(this.slot, this);
    }
}
