/*
 * ServerAdapter for plain Spigot. It does every operation synchronously on the calling thread and
 * wraps the results in futures that are already complete. supportsAsync returns false, so callers
 * can tell the futures carry no background work.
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

public class SpigotAdapter implements ServerAdapter {

    @Override
    public void loadChunk(World world, int x, int z, boolean gen, Consumer<Chunk> consumer) {
        // When generation is not allowed and the chunk was never generated, the method returns
        // without calling the consumer, so callers get no callback at all.
        if (!gen && !world.isChunkGenerated(x, z)) {
            return;
        }

        Chunk chunk = world.getChunkAt(x, z);
        consumer.accept(chunk);
    }

    @Override
    public CompletableFuture<Chunk> getChunkAsync(World world, int x, int z) {
        // The chunk is loaded, or generated, on the calling thread before the already completed
        // future is returned.
        return CompletableFuture.completedFuture(world.getChunkAt(x, z));
    }

    @Override
    public String getName() {
        return "Spigot";
    }

    @Override
    public boolean supportsAsync() {
        return false;
    }

    @Override
    public void disableMob(Mob mob) {
        // Turning off AI freezes the mob; item pickup is blocked as well.
        mob.setAI(false);
        mob.setCanPickupItems(false);
    }

    @Override
    public CompletableFuture<Boolean> teleportEntity(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause) {
        // The blocking teleport's boolean result is wrapped in a completed future, so the
        // signature matches Paper's async call.
        return CompletableFuture.completedFuture(entity.teleport(location, cause));
    }
}
