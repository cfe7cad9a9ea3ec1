/*
 * Requires implementers to supply a single no-argument tick method.
 */
package me.selsarel.landsdiscordbot.core.util.event;

public interface ExecutableEvent {
    void tick();
}
