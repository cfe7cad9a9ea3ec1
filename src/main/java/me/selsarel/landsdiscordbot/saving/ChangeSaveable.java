/*
 * Contract for objects that track unsaved changes and can be saved by ChangeSaver.
 */
package me.selsarel.landsdiscordbot.saving;

public interface ChangeSaveable {
    long getTime();

    void reset();

    int compareTo(ChangeSaveable o);

    boolean save();

    void markChanged();

    boolean isChanged();

    void flush();
}
