package me.selsarel.landsdiscordbot.core.util.slot;

import java.util.function.Predicate;

/**
 * The menu slots from start to end, both included.
 */
public class SlotSpan implements SlotRange {
    private final int start;
    private final int end;

    public SlotSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean contains(int slot) {
        return slot >= start && slot <= end;
    }

    @Override
    public SlotRange adjust(int size, int modify) {
        return new SlotSpan(start + modify, end + modify);
    }

    @Override
    public boolean forEachSlot(Predicate<Integer> consumer) {
        for (int slot = start; slot <= end; slot++) {
            if (!consumer.test(slot)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getSlot(int index) {
        return start + index;
    }

    @Override
    public int size() {
        return end - start + 1;
    }

    @Override
    public boolean fitsSize(int bounds) {
        return start >= 0 && end < bounds;
    }
}
