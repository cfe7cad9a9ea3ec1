// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandTrustPlayerEvent); written from its callers.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A player is about to be trusted in a land. */
public class LandTrustPlayerEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Land land;
    private final UUID target;
    private boolean cancelled;

    public LandTrustPlayerEvent(Land land, UUID target) {
        this.land = land;
        this.target = target;
    }

    public Land getLand() {
        return land;
    }

    public UUID getTarget() {
        return target;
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
