package me.selsarel.landsdiscordbot.util;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Finds spots in a loaded chunk where a player can stand: two free blocks on a solid one.
 */
public class LocationUtils {

    private static final int SEARCH_RADIUS = 2;
    private static final int SEARCH_HEIGHT = 8;

    // The highest Y in the column (world block x and z) where a player can stand.
    public static int findFreeY(Chunk chunk, int x, int z) {
        World world = chunk.getWorld();

        for (int y = world.getMaxHeight() - 2; y > world.getMinHeight(); y--) {
            if (isStandable(chunk, getChunkBlock(chunk, x, y, z))) {
                return y;
            }
        }

        return world.getMaxHeight();
    }

    // The block at world coordinates x, y, z, which must lie in this chunk.
    public static Block getChunkBlock(Chunk chunk, int x, int y, int z) {
        return chunk.getBlock(x & 15, y, z & 15);
    }

    // Feet and head blocks free, the block below not.
    public static boolean isStandable(Chunk chunk, Block block) {
        World world = chunk.getWorld();
        int y = block.getY();

        if (y <= world.getMinHeight() || y + 1 >= world.getMaxHeight()) {
            return false;
        }

        return block.getType().isAir()
                && getChunkBlock(chunk, block.getX(), y + 1, block.getZ()).getType().isAir()
                && !getChunkBlock(chunk, block.getX(), y - 1, block.getZ()).getType().isAir();
    }

    // The nearest standable block around the given one inside the same chunk, or null.
    @Nullable
    public static Block findSafeSpot(Chunk chunk, Block block) {
        for (int dy = 0; dy <= SEARCH_HEIGHT; dy++) {
            for (int sign = 1; sign >= -1; sign -= 2) {
                for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
                    for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                        int x = block.getX() + dx;
                        int z = block.getZ() + dz;

                        // Stay inside the chunk: its blocks are the loaded ones.
                        if (x >> 4 != block.getX() >> 4 || z >> 4 != block.getZ() >> 4) {
                            continue;
                        }

                        Block candidate = getChunkBlock(chunk, x, block.getY() + sign * dy, z);

                        if (isStandable(chunk, candidate)) {
                            return candidate;
                        }
                    }
                }

                if (dy == 0) {
                    break;
                }
            }
        }

        return null;
    }
}
