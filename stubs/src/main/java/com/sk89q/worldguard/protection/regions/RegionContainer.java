// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.regions.RegionContainer); compile only, written from its callers.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.managers.RegionManager;
import java.util.List;

public interface RegionContainer {
    List<RegionManager> getLoaded();

    RegionQuery createQuery();
}
