// Stand-in for SuperiorSkyblock's API (com.bgsoftware.superiorskyblock.api.island.IslandPrivilege); compile only, written from its callers.
package com.bgsoftware.superiorskyblock.api.island;

public abstract class IslandPrivilege {
    public static IslandPrivilege getByName(String name) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
