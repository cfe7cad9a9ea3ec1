// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandDeleteEvent); written from its callers.
package me.selsarel.lands.api.events;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A land is about to be deleted; it still exists while listeners run. */
public class LandDeleteEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Land land;

    public LandDeleteEvent(Land land) {
        this.land = land;
    }

    public Land getLand() {
        return land;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
