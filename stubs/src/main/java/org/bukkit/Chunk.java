// Stand-in for the server API's chunk (org.bukkit.Chunk); written from its callers.
package org.bukkit;

import org.bukkit.block.Block;

public interface Chunk {
    World getWorld();

    Block getBlock(int x, int y, int z);
}
