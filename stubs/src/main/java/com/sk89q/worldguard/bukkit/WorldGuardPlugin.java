// Stand-in for WorldGuard's API (com.sk89q.worldguard.bukkit.WorldGuardPlugin); compile only, written from its callers.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class WorldGuardPlugin {
    public static WorldGuardPlugin inst() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract LocalPlayer wrapPlayer(Player player);

    public abstract LocalPlayer wrapOfflinePlayer(OfflinePlayer player);
}
