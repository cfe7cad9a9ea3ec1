// Stand-in for SuperiorSkyblock's API (com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI); compile only, written from its callers.
package com.bgsoftware.superiorskyblock.api;

import com.bgsoftware.superiorskyblock.api.handlers.GridManager;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SuperiorSkyblockAPI {
    private SuperiorSkyblockAPI() {
    }

    public static SuperiorPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public static SuperiorPlayer getPlayer(Player player) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public static GridManager getGrid() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public static Island getIslandAt(Location location) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
