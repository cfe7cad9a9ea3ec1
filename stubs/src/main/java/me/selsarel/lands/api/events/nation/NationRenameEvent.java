// Stand-in for the land plugin's API (me.selsarel.lands.api.events.nation.NationRenameEvent); written from its callers.
package me.selsarel.lands.api.events.nation;

import me.selsarel.lands.api.nation.Nation;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A nation is about to be renamed; it still has its old name while listeners run. */
public class NationRenameEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Nation nation;
    private final String newName;

    public NationRenameEvent(Nation nation, String newName) {
        this.nation = nation;
        this.newName = newName;
    }

    public Nation getNation() {
        return nation;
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
