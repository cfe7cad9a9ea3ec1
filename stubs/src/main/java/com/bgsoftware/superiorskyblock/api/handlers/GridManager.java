// Stand-in for SuperiorSkyblock's API (com.bgsoftware.superiorskyblock.api.handlers.GridManager); compile only, written from its callers.
package com.bgsoftware.superiorskyblock.api.handlers;

import org.bukkit.World;

public interface GridManager {
    boolean isIslandsWorld(World world);
}
