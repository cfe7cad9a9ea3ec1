// Stand-in for the land plugin's API (me.selsarel.lands.api.sorting.Sorting); written from its callers.
package me.selsarel.lands.api.sorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

import me.selsarel.lands.api.MemberHolder;

/** A ranking of lands or nations by one value, highest first (ties by name). */
public class Sorting<T extends MemberHolder> {
    private final String id;
    private final String emoji;
    private final String displayName;
    private final Collection<T> holders;
    private final ToDoubleFunction<T> value;
    private final String valueFormat;

    /** {@code valueFormat} renders the value in a ranking line, e.g. {@code "%.0f members"}. */
    public Sorting(String id, String emoji, String displayName, Collection<T> holders, ToDoubleFunction<T> value, String valueFormat) {
        this.id = id;
        this.emoji = emoji;
        this.displayName = displayName;
        this.holders = holders;
        this.value = value;
        this.valueFormat = valueFormat;
    }

    public String getId() {
        return id;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<T> get() {
        List<T> sorted = new ArrayList<>(holders);
        sorted.sort(Comparator.comparingDouble(value).reversed()
                .thenComparing(MemberHolder::getName, String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }

    /** The line for rank {@code index + 1}, in colour; a rank nobody holds shows a dash. */
    public String handleParseHologramLine(int index) {
        List<T> sorted = get();
        String rank = "\u00a76#" + (index + 1) + " ";
        if (index < 0 || index >= sorted.size()) return rank + "\u00a77-";
        T holder = sorted.get(index);
        return rank + "\u00a7f" + holder.getName() + " \u00a77- " + String.format(valueFormat, value.applyAsDouble(holder));
    }
}
