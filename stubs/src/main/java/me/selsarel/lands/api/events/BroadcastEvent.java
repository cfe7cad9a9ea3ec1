// Stand-in for the land plugin's API (me.selsarel.lands.api.events.BroadcastEvent); written from its callers.
package me.selsarel.lands.api.events;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A server-wide announcement from the land plugin. */
public class BroadcastEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final String message;

    public BroadcastEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
