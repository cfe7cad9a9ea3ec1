// Stand-in for Residence's API (com.bekvon.bukkit.residence.protection.ClaimedResidence); compile only, written from its callers.
package com.bekvon.bukkit.residence.protection;

import java.util.List;
import org.bukkit.entity.Player;

public interface ClaimedResidence {
    List<Player> getPlayersInResidence();

    ResidencePermissions getPermissions();
}
