// Stand-in for Towny's API (com.palmergames.bukkit.towny.object.WorldCoord); compile only, written from its callers.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import org.bukkit.Location;

public abstract class WorldCoord {
    public static WorldCoord parseWorldCoord(Location location) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract TownBlock getTownBlock() throws NotRegisteredException;
}
