// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion); compile only, written from its callers.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;

public class ProtectedCuboidRegion implements ProtectedRegion {
    public ProtectedCuboidRegion(String id, BlockVector3 min, BlockVector3 max) {
    }

    @Override
    public boolean isMember(LocalPlayer player) {
        return false;
    }
}
