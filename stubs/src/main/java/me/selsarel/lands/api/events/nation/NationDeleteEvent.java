// Stand-in for the land plugin's API (me.selsarel.lands.api.events.nation.NationDeleteEvent); written from its callers.
package me.selsarel.lands.api.events.nation;

import me.selsarel.lands.api.nation.Nation;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A nation is about to be deleted; it still exists while listeners run. */
public class NationDeleteEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Nation nation;

    public NationDeleteEvent(Nation nation) {
        this.nation = nation;
    }

    public Nation getNation() {
        return nation;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
