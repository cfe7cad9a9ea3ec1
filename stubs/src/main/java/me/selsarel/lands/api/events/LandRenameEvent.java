// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandRenameEvent); written from its callers.
package me.selsarel.lands.api.events;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A land is about to be renamed; it still has its old name while listeners run. */
public class LandRenameEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Land land;
    private final String newName;
    private boolean cancelled;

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
