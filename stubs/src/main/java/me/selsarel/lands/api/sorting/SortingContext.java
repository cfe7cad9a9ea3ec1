// Stand-in for the land plugin's API (me.selsarel.lands.api.sorting.SortingContext); written from its callers.
package me.selsarel.lands.api.sorting;

import java.util.List;

import me.selsarel.lands.api.MemberHolder;

/** The sortings offered for one kind of holder, in order. */
public class SortingContext<T extends MemberHolder> {
    private final List<Sorting<T>> sortings;

    public SortingContext(List<Sorting<T>> sortings) {
        this.sortings = sortings;
    }

    public Iterable<Sorting<T>> getSortings() {
        return sortings;
    }

    /** The sorting after {@code current}, wrapping round; the first one for null. */
    public Sorting<T> getNext(Sorting<?> current) {
        return sortings.get(current == null ? 0 : (sortings.indexOf(current) + 1) % sortings.size());
    }
}
