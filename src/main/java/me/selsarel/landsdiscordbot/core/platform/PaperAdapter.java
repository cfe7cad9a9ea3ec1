/*
 * ServerAdapter for Paper servers. It passes the calls on to Paper's asynchronous teleport and
 * chunk APIs and to its mob goal and pathfinder API, and reports that async is supported.
 */
package me.selsarel.landsdiscordbot.core.platform;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PaperAdapter implements ServerAdapter {

    @Override
    public CompletableFuture<Boolean> teleportEntity(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause) {
        return entity.teleportAsync(location, cause);
    }

    @Override
    public void disableMob(Mob mob) {
        // Stopping the current path and removing every goal leaves the mob standing idle, while
        // its AI flag stays on.
        mob.getPathfinder().stopPathfinding();
        Bukkit.getMobGoals().removeAllGoals(mob);
    }

    @Override
    public CompletableFuture<Chunk> getChunkAsync(World world, int x, int z) {
        // Always asks Paper to generate the chunk if it does not exist yet.
        return world.getChunkAtAsync(x, z, true);
    }

    @Override
    public void loadChunk(World world, int x, int z, boolean gen, Consumer<Chunk> consumer) {
        // Paper calls the consumer once the chunk is ready; gen decides whether a missing chunk is
        // generated.
        world.getChunkAtAsync(x, z, gen, consumer);
    }  @Override
    public String getName() {
        return "Paper";
    }

    @Override
    public boolean supportsAsync() {
        return true;
    }
}
