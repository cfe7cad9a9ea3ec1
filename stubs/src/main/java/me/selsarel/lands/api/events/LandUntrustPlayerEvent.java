// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandUntrustPlayerEvent); written from its callers.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A player is about to be untrusted; the area is null when untrusted from the whole land. */
public class LandUntrustPlayerEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Land land;
    private final UUID target;
    private final Area area;

    public LandUntrustPlayerEvent(Land land, UUID target, Area area) {
        this.land = land;
        this.target = target;
        this.area = area;
    }

    public Land getLand() {
        return land;
    }

    public UUID getTarget() {
        return target;
    }

    public Area getArea() {
        return area;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
