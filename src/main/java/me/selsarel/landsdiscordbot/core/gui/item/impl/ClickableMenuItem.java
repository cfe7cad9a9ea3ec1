/*
 * Base for menu items that react to clicks and occupy the slots of their config's range. A click
 * first runs the config's own handler, if there is one, and then the item's action; onClick
 * returns the action's result. The slot helpers let subclasses place, restore or clear the item
 * across that range.
 */
package me.selsarel.landsdiscordbot.core.gui.item.impl;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.core.gui.item.BaseMenuItem;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ClickableMenuItem extends BaseMenuItem {
    @Nullable
    protected final Predicate<InventoryClickEvent> clickAction;

    protected ClickableMenuItem(@Nullable final Predicate<InventoryClickEvent> action, final ClickableItem itemConfig, @Nullable final ItemStack itemStack, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList) {
        super(itemConfig, itemStack, placeholders, values, placeholderList, valueList);
        this.clickAction = action;
    }

    public boolean onClick(final InventoryClickEvent e) {
        if (this.config instanceof ClickableItem) {
            // Only configs of type ClickableItem carry a handler, so any other config goes
            // straight to the action.
            final Consumer<InventoryClickEvent> callable = ((ClickableItem) this.config).clickHandler;

            if (callable != null) {

                try {
                    callable.accept(e);
                } catch (Exception ex) {
                    // A failing handler is logged and swallowed, so the item's action still runs
                    // afterwards.
                    PluginCore.getInstance().logError("Failed to execute base item callable.", ex);
                }
            }
        }

        // With no action the result is false, whatever the handler did.
        return this.clickAction != null && this.clickAction.test(e);
    }

    @Override
    protected void onInit(@NotNull final Menu menu) {
        this.config.getRange().forEachSlot(slot -> {
            menu.setItem(slot, this);
            return true;
        });
    }

    protected void addToSlots(@NotNull final Menu menu, Predicate<Integer> predicate) {
        this.config.getRange().forEachSlot(slot -> {
            // Slots that fail the predicate keep whatever item they hold. ChildMenuItem uses this
            // to restore only the slots the child still shows.
            if (predicate.test(slot)) menu.setItem(slot, this);
            return true;
        });
    }

    protected final void removeFromSlots(@NotNull final Menu menu) {
        this.config.getRange().forEachSlot(slot -> {
            // Every slot in the range is cleared, even one that now shows a different item.
            menu.removeItem(slot);
            return true;
        });
    }
}
