package me.selsarel.landsdiscordbot.core.util.slot;

import java.util.function.Predicate;

/**
 * A set of menu slots, walked in order: one slot, a span, or several ranges together.
 */
public interface SlotRange {

    boolean contains(int slot);

    // A copy moved by modify slots (negative moves left), for a menu of the given size.
    SlotRange adjust(int size, int modify);

    // Walks the slots in order until the predicate returns false; true when every slot was walked.
    boolean forEachSlot(Predicate<Integer> consumer);

    int getSlot(int index);

    int size();

    boolean fitsSize(int bounds);

    // The position of the slot in the walk, or -1 when the range does not hold it.
    default int indexOf(int slot) {
        for (int i = 0; i < size(); i++) {
            if (getSlot(i) == slot) {
                return i;
            }
        }

        return -1;
    }
}
