/*
 * Named collection of Saveable objects waiting to be written. It is backed by a synchronized set,
 * so adds and removes from different threads are serialised and a duplicate add is ignored.
 */
package me.selsarel.landsdiscordbot.core.saving;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class SaveQueue {
    private final Set<Saveable> saveables = Collections.synchronizedSet(new HashSet<>());

    public abstract String getName();

    public boolean hasSaveables() {
        return !saveables.isEmpty();
    }

    public void removeSaveable(final Saveable saveable) {
        saveables.remove(saveable);
    }

    public Collection<Saveable> getSaveables() {
        // This is the live synchronized set, not a copy. Iterating it needs a synchronized block
        // on it, as Collections.synchronizedSet requires.
        return saveables;
    }

    public void addSaveable(final Saveable saveable) {
        saveables.add(saveable);
    }
}
