package me.selsarel.landsdiscordbot.core.gui.item.impl;

import java.util.List;
import java.util.concurrent.Callable;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for items that show for a limited time at one slot and are taken away again by a delayed
 * task; the task is kept so cancelView can stop it.
 */
public abstract class DelayedMenuItem extends ClickableMenuItem {
    protected final int slot;
    protected final int delay;
    protected BukkitTask task;

    public DelayedMenuItem(ClickableItem itemConfig, @Nullable ItemStack itemStack, @Nullable final String[] placeholders, final Callable<String[]> values, @Nullable final String placeholderList, final Callable<List<String>> valueList, final int slot) {
        super(null, itemConfig, itemStack, placeholders, values, placeholderList, valueList);
        this.slot = slot;
        // display time in seconds grows with the lore length
        this.delay = (int) (1.5 + itemConfig.lore.size() * 1.5);
    }

    /**
     * Stops the pending task if one was started; the menu argument is not used here.
     */
    public void cancelView(@Nullable Menu menu) {
        if (this.task != null) this.task.cancel();
    }

    @Override
    public boolean update() {
        // Timed items never report a change of their own.
        return false;
    }

    @Override
    protected void onInit(@NotNull final Menu menu) {
        final @Nullable ClickableMenuItem previous = menu.getItem(this.slot);
        menu.setItem(this.slot, this);
        // The delay is in seconds and the scheduler counts ticks, so it is multiplied by 20. With
        // a lore of 2 lines the delay is (int) 4.5 = 4 seconds, so 80 ticks. The task runs on the
        // main thread, as the menu's clicks do.
        this.task = Bukkit.getScheduler().runTaskLater(PluginCore.getInstance().getPlugin(), () -> {
            // Only acts if this item still holds the slot, so an item placed there in the meantime
            // is left alone.
            if (this.equals(menu.getItem(this.slot))) {
                if (previous != null) {
                    final SlotRange range = this.config.getRange();
                    previous.addToSlots(menu, range::contains);
                } else {
                    this.removeFromSlots(menu);
                }
            }
        }, this.delay * 20L);
    }
}
