// Stand-in for the server API's entity (org.bukkit.entity.Entity); written from its callers.
package org.bukkit.entity;

import java.util.concurrent.CompletableFuture;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;

public interface Entity {
    Location getLocation();

    World getWorld();

    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    CompletableFuture<Boolean> teleportAsync(Location location, PlayerTeleportEvent.TeleportCause cause);
}
