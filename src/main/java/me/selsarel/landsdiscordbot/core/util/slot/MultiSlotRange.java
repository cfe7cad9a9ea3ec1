package me.selsarel.landsdiscordbot.core.util.slot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Several slot ranges walked one after another.
 */
public class MultiSlotRange implements SlotRange {
    private final List<SlotRange> ranges;

    public MultiSlotRange(List<SlotRange> ranges) {
        this.ranges = ranges;
    }

    @Override
    public boolean contains(int slot) {
        for (SlotRange range : ranges) {
            if (range.contains(slot)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public SlotRange adjust(int size, int modify) {
        List<SlotRange> adjusted = new ArrayList<>();

        for (SlotRange range : ranges) {
            adjusted.add(range.adjust(size, modify));
        }

        return new MultiSlotRange(adjusted);
    }

    @Override
    public boolean forEachSlot(Predicate<Integer> consumer) {
        for (SlotRange range : ranges) {
            if (!range.forEachSlot(consumer)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getSlot(int index) {
        for (SlotRange range : ranges) {
            if (index < range.size()) {
                return range.getSlot(index);
            }

            index -= range.size();
        }

        throw new IndexOutOfBoundsException("slot index " + index);
    }

    @Override
    public int size() {
        int size = 0;

        for (SlotRange range : ranges) {
            size += range.size();
        }

        return size;
    }

    @Override
    public boolean fitsSize(int bounds) {
        for (SlotRange range : ranges) {
            if (!range.fitsSize(bounds)) {
                return false;
            }
        }

        return true;
    }
}
