// Stand-in for Residence's API (com.bekvon.bukkit.residence.protection.CuboidArea); compile only, written from its callers.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.Location;

public class CuboidArea {
    public CuboidArea(Location startLoc, Location endLoc) {
    }
}
