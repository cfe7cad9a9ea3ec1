// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.ApplicableRegionSet); compile only, written from its callers.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public interface ApplicableRegionSet extends Iterable<ProtectedRegion> {
    int size();

    boolean testState(RegionAssociable subject, StateFlag... flags);

    boolean isOwnerOfAll(LocalPlayer player);
}
