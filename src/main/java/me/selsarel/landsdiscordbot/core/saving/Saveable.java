package me.selsarel.landsdiscordbot.core.saving;

/**
 * Contract for items held in a SaveQueue: save and needsSave.
 */
public interface Saveable {

    void save();
    boolean needsSave();
}
