/*
 * Shows a child item for a while in place of a parent item that is already in the menu, then puts
 * the parent back. The child uses another config but the parent's item stack. create finds the
 * parent at the clicked or given slot, and init places the child and schedules the restore on the
 * Bukkit scheduler. cancelView stops that task and, when given a menu, restores the parent at
 * once.
 */
package me.selsarel.landsdiscordbot.core.gui.item.impl;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.core.menu.config.item.SimpleItemConfig;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChildMenuItem extends DelayedMenuItem {
    protected final ClickableMenuItem parent;

    public ChildMenuItem(final ClickableItem itemConfig, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList, final int parentSlot, @NotNull final ClickableMenuItem parent) {
        // The delay comes from this child's own lore. With 3 lore lines it is (int) 6.0 = 6
        // seconds, so the restore runs after 120 ticks.
        super(itemConfig, parent.getItem(), placeholders, values, placeholderList, valueList, parentSlot);
        this.parent = parent;
    }

    @Nullable
    public static ChildMenuItem create(@NotNull final Menu menu, @NotNull final String id, final InventoryClickEvent e) {
        return create(menu, id, e.getSlot(), null, null, null, null);
    }

    @Nullable
    public static ChildMenuItem create(@NotNull final Menu menu, @NotNull final String id, final InventoryClickEvent e, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList) {
        return create(menu, id, e.getSlot(), placeholders, values, placeholderList, valueList);
    }

    @Nullable
    public static ChildMenuItem create(@NotNull final Menu menu, @NotNull final String id, final int slot, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList) {
        // The config is cast to SimpleItemConfig, so an id that maps to another config type throws
        // ClassCastException here.
        final SimpleItemConfig unboundItemConfig = (SimpleItemConfig) menu.getConfig().getItem(id);

        if (unboundItemConfig.isEnabled()) {
            // A missing parent fails with NullPointerException only when the config is enabled,
            // because a disabled config returns null before the lookup.
            @NotNull final ClickableMenuItem parent = Objects.requireNonNull(menu.getItem(slot), "parent item does not exist in view");
            final ChildMenuItem item = new ChildMenuItem(unboundItemConfig, placeholders, values, placeholderList, valueList, slot, parent);
            item.init(menu);
            return item;
        }

        return null;
    }

    @Override
    public void cancelView(@Nullable Menu menu) {
        // Before onInit has scheduled a task nothing happens. Once the task is cancelled the
        // restore will not run on its own, so it is done here.
        if (this.task != null) {
            this.task.cancel();
            // A null menu only stops the timer, and the child stays in its slots.
            if (menu != null) this.refreshIfViewed(menu);
        }
    }

    @Override
    protected void onInit(@NotNull Menu menu) {
        // An auto-applied parent covers just the one slot. Otherwise this item takes over every slot of
        // the parent's range, and each of them is handed back later.
        if (((ClickableItem) this.parent.config).isAutoApply()) {
            menu.setItem(this.slot, this);
        } else {
            this.parent.config.getRange().forEachSlot(slot -> {
                menu.setItem(slot, this);
                return true;
            });
        }

        // The parent comes back on the main thread, where the menu's clicks and refreshes run.
        this.task = Bukkit.getScheduler().runTaskLater(PluginCore.getInstance().getPlugin(), () -> this.refreshIfViewed(menu), this.delay * 20L);
    }

    // puts the parent item back in every slot this item is still shown in
    private void refreshIfViewed(Menu menu) {
        if (this.equals(menu.getItem(this.slot))) {
            menu.setItem(this.slot, this.parent);
        }
        if (!((ClickableItem) this.parent.config).isAutoApply()) {
            this.parent.addToSlots(menu, slot -> this.equals(menu.getItem(slot)));
        }
    }
}
