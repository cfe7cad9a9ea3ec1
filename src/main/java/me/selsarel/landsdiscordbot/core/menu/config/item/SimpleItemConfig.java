/*
 * Concrete clickable item that passes every argument to ClickableItem and reports the shared
 * UNBOUND range. That range describes an empty slot set: it contains no slot, has size 0, fits no
 * bounds, visits nothing and refuses adjustment.
 */
package me.selsarel.landsdiscordbot.core.menu.config.item;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item config that is not bound to any slot. It is never created by MenuConfig.populate,
 * because isAutoApply returns false.
 */
public class SimpleItemConfig extends ClickableItem {
    public SimpleItemConfig(@NotNull final ItemType itemType, @NotNull final String id, @NotNull final String materialString, @NotNull final String name, @NotNull final List<String> lore, final boolean containsPAPI, boolean enchanted, final int amount, @Nullable final Integer modelData, boolean enabled, @Nullable final Map<String, Object> data, @Nullable final Consumer<InventoryClickEvent> clickHandler, final boolean inheritsItemStack, final Object[] setSound) {
        super(itemType, id, materialString, name, lore, containsPAPI, enchanted, amount, modelData, enabled, data, clickHandler, inheritsItemStack, setSound);
    }

    @Override
    @NotNull
    public SlotRange getRange() {
        // Every instance returns the same shared range object.
        return SimpleItemConfig.UNBOUND;
    }

    @Override
    public final boolean isAutoApply() {
        return false;
    }

    // range used by items that are not bound to any slot
    public static final SlotRange UNBOUND = new SlotRange() {
        @Override
        public boolean contains(int i) {
            return false;
        }

        @Override
        public SlotRange adjust(int size, int modify) {
            // Callers must check for this range before resizing, because adjusting it always
            // throws.
            throw new IllegalStateException("Not supported for unbound items");
        }

        @Override
        public boolean forEachSlot(@NotNull Predicate<Integer> consumer) {
            // Returns false without calling the predicate, since there are no slots to visit.
            return false;
        }

        @Override
        public int getSlot(int i) {
            // Returns 0 for any index, even though size reports no slots.
            return 0;
        }

        @Override
        public int size() {
            return 0;
        }

        @Override
        public boolean fitsSize(int bounds) {
            // No inventory size can hold this range, so any size check against it fails.
            return false;
        }
    };
}
