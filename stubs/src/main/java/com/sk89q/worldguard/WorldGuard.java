// Stand-in for WorldGuard's API (com.sk89q.worldguard.WorldGuard); compile only, written from its callers.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

public abstract class WorldGuard {
    public static WorldGuard getInstance() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract WorldGuardPlatform getPlatform();

    public abstract FlagRegistry getFlagRegistry();
}
