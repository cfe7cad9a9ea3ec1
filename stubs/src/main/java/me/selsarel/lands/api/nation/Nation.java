// Stand-in for the land plugin's API (me.selsarel.lands.api.nation.Nation); written from its callers.
package me.selsarel.lands.api.nation;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.selsarel.lands.api.HolderType;
import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.land.Land;

import standin.lands.LandsStandIn;

/** A nation: a capital land and other member lands; it trusts every player its lands trust. */
public class Nation extends MemberHolder {
    private final Land capital;
    private final List<Land> lands = new CopyOnWriteArrayList<>();

    public Nation(int id, String name, Land capital) {
        super(id, name);
        this.capital = capital;
        lands.add(capital);
    }

    @Override
    public HolderType getType() {
        return HolderType.NATION;
    }

    @Override
    public UUID getOwnerUID() {
        return capital.getOwnerUID();
    }

    @Override
    public boolean exists() {
        return LandsStandIn.NATIONS.contains(this);
    }

    @Override
    public Collection<UUID> getTrustedPlayers() {
        Collection<UUID> players = new LinkedHashSet<>();
        for (Land land : lands) players.addAll(land.getTrustedPlayers());
        return players;
    }

    // Stand-in state, read and changed by the plugin's console words.

    public Land getCapital() {
        return capital;
    }

    /** The member lands, the capital first; the list is live. */
    public List<Land> getLands() {
        return lands;
    }
}
