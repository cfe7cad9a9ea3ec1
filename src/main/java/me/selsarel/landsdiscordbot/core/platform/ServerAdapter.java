/*
 * Abstraction over server-specific behaviour for teleporting, turning off mobs and loading chunks.
 * PaperAdapter and SpigotAdapter implement it. supportsAsync tells callers whether the futures are
 * truly asynchronous.
 */
package me.selsarel.landsdiscordbot.core.platform;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.event.player.PlayerTeleportEvent;

public interface ServerAdapter {
    CompletableFuture<Boolean> teleportEntity(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause);

    void disableMob(Mob mob);

    CompletableFuture<Chunk> getChunkAsync(World world, int x, int z);

    void loadChunk(World world, int x, int z, boolean gen, Consumer<Chunk> consumer);

    String getName();

    boolean supportsAsync();
}
