// Stand-in for the server API's world (org.bukkit.World); written from its callers.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public interface World {
    String getName();

    // Only the in-game parts that no job reaches call these; the stand-in worlds have no blocks.
    default Location getSpawnLocation() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default boolean isChunkLoaded(int x, int z) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default boolean isChunkGenerated(int x, int z) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default Chunk getChunkAt(int x, int z) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean gen) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default void getChunkAtAsync(int x, int z, boolean gen, Consumer<Chunk> consumer) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default void dropItem(Location location, ItemStack item) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default int getMinHeight() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default int getMaxHeight() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
