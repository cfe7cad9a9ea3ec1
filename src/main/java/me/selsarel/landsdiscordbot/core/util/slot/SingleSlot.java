package me.selsarel.landsdiscordbot.core.util.slot;

import java.util.function.Predicate;

/**
 * One menu slot.
 */
public class SingleSlot implements SlotRange {
    private final int slot;

    public SingleSlot(int slot) {
        this.slot = slot;
    }

    @Override
    public boolean contains(int slot) {
        return this.slot == slot;
    }

    @Override
    public SlotRange adjust(int size, int modify) {
        return new SingleSlot(slot + modify);
    }

    @Override
    public boolean forEachSlot(Predicate<Integer> consumer) {
        return consumer.test(slot);
    }

    @Override
    public int getSlot(int index) {
        return slot;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean fitsSize(int bounds) {
        return slot >= 0 && slot < bounds;
    }
}
