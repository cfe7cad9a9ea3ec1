// Stand-in for the server API's chest block data (org.bukkit.block.data.type.Chest); written from its callers.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;

public interface Chest {
    Type getType();

    BlockFace getFacing();

    enum Type {
        SINGLE,
        LEFT,
        RIGHT
    }
}
