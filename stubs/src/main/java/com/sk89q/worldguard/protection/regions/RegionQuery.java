// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.regions.RegionQuery); compile only, written from its callers.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public interface RegionQuery {
    boolean testState(Location location, LocalPlayer player, StateFlag... flags);
}
