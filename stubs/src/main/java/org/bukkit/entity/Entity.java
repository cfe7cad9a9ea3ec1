// Stand-in for the server API's entity (org.bukkit.entity.Entity); written from its callers.
package org.bukkit.entity;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;

// Only the in-game parts that no job reaches call these; the stand-in players have no position.
public interface Entity {
    default Location getLocation() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default World getWorld() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default CompletableFuture<Boolean> teleportAsync(Location location, PlayerTeleportEvent.TeleportCause cause) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
