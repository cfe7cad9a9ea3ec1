// Stand-in for Residence's API (com.bekvon.bukkit.residence.protection.ResidencePermissions); compile only, written from its callers.
package com.bekvon.bukkit.residence.protection;

import com.bekvon.bukkit.residence.containers.Flags;
import org.bukkit.entity.Player;

public interface ResidencePermissions {
    boolean playerHas(Player player, Flags flag, boolean def);

    boolean playerHas(String player, Flags flag, boolean def);
}
