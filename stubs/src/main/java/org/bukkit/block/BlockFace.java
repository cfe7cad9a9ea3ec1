// Stand-in for the server API's block face (org.bukkit.block.BlockFace); written from its callers.
package org.bukkit.block;

public enum BlockFace {
    NORTH,
    EAST,
    SOUTH,
    WEST
}
