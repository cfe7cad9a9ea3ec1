// Stand-in for Residence's API (com.bekvon.bukkit.residence.protection.ResidenceManager); compile only, written from its callers.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.Location;

public interface ResidenceManager {
    ClaimedResidence getByLoc(Location location);

    ClaimedResidence collidesWithResidence(CuboidArea area);
}
