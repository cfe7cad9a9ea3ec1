// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.association.RegionOverlapAssociation); compile only, written from its callers.
package com.sk89q.worldguard.protection.association;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.util.Set;

public class RegionOverlapAssociation implements RegionAssociable {
    public RegionOverlapAssociation(Set<ProtectedRegion> source) {
    }
}
