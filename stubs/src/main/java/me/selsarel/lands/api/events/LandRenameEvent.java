// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandRenameEvent); written from its callers.
package me.selsarel.lands.api.events;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A land is about to be renamed; it still has its old name while listeners run. */
public class LandRenameEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Land land;
    private final String newName;

    public LandRenameEvent(Land land, String newName) {
        this.land = land;
        this.newName = newName;
    }

    public Land getLand() {
        return land;
    }

    public String getNewName() {
        return newName;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
