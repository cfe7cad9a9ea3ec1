// Stand-in for UltraRegions' API (me.TechsCode.UltraRegions.UltraRegions); compile only, written from its callers.
package me.TechsCode.UltraRegions;

import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.ManagedWorlds;
import me.TechsCode.UltraRegions.storage.RegionQuery;

public abstract class UltraRegions {
    public static UltraRegions getAPI() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract ManagedWorlds getWorlds();

    public abstract RegionQuery newRegionQuery(ManagedWorld world);
}
