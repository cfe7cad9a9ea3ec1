// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.regions.ProtectedRegion); compile only, written from its callers.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.LocalPlayer;

public interface ProtectedRegion {
    boolean isMember(LocalPlayer player);
}
