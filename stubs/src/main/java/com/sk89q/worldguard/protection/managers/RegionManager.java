// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.managers.RegionManager); compile only, written from its callers.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public interface RegionManager {
    String getName();

    ProtectedRegion getRegion(String id);

    ApplicableRegionSet getApplicableRegions(ProtectedRegion region);

    ApplicableRegionSet getApplicableRegions(BlockVector3 position);
}
