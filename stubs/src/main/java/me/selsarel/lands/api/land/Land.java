// Stand-in for the land plugin's API (me.selsarel.lands.api.land.Land); written from its callers.
package me.selsarel.lands.api.land;

import java.util.Collection;
import java.util.UUID;

import me.selsarel.lands.api.HolderType;
import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.nation.Nation;
import me.selsarel.lands.api.player.TrustedPlayer;

import standin.lands.LandsStandIn;

/** A land: one area (the default area) that holds its trusted players, and maybe a nation. */
public class Land extends MemberHolder {
    private final Area defaultArea;
    private volatile Nation nation;

    public Land(int id, String name, UUID owner) {
        super(id, name);
        this.defaultArea = new Area(owner);
    }

    @Override
    public HolderType getType() {
        return HolderType.LAND;
    }

    @Override
    public UUID getOwnerUID() {
        return defaultArea.getOwner();
    }

    @Override
    public boolean exists() {
        return LandsStandIn.LANDS.contains(this);
    }

    @Override
    public Collection<UUID> getTrustedPlayers() {
        return defaultArea.getTrustedPlayers();
    }

    public Area getDefaultArea() {
        return defaultArea;
    }

    /** The player as trusted here, with the number of areas that trust them; null when not trusted. */
    public TrustedPlayer getTrustedPlayer(UUID uuid) {
        return defaultArea.isTrusted(uuid) ? new TrustedPlayer(1) : null;
    }

    public Nation getNation() {
        return nation;
    }

    // Stand-in state changes, made by the plugin's console words.

    public void setNation(Nation nation) {
        this.nation = nation;
    }

    public void trust(UUID uuid) {
        defaultArea.trust(uuid);
    }

    public void untrust(UUID uuid) {
        defaultArea.untrust(uuid);
    }
}
