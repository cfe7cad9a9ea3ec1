// Stand-in for WorldGuard's API (com.sk89q.worldguard.LocalPlayer); compile only, written from its callers.
package com.sk89q.worldguard;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.association.RegionAssociable;

public interface LocalPlayer extends RegionAssociable {
    World getWorld();
}
