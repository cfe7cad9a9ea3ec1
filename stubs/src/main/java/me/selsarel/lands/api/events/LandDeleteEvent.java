// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandDeleteEvent); written from its callers.
package me.selsarel.lands.api.events;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A land is about to be deleted; it still exists while listeners run. */
public class LandDeleteEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Land land;
    private boolean cancelled;

    public LandDeleteEvent(Land land) {
        this.land = land;
    }

    public Land getLand() {
        return land;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
