// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandTrustPlayerEvent); written from its callers.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A player is about to be trusted in a land. */
public class LandTrustPlayerEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Land land;
    private final UUID target;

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
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
