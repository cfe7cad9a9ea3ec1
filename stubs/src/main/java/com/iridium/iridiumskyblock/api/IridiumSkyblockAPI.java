// Stand-in for IridiumSkyblock's API (com.iridium.iridiumskyblock.api.IridiumSkyblockAPI); compile only, written from its callers.
package com.iridium.iridiumskyblock.api;

import com.iridium.iridiumskyblock.Permission;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;
import java.util.Optional;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public abstract class IridiumSkyblockAPI {
    public static IridiumSkyblockAPI getInstance() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract Optional<Island> getIslandViaLocation(Location location);

    public abstract Optional<Permission> getPermissions(String name);

    public abstract User getUser(OfflinePlayer player);

    public abstract boolean getIslandPermission(Island island, User user, Permission permission, String key);
}
