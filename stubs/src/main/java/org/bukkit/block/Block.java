// Stand-in for the server API's block (org.bukkit.block.Block); written from its callers.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Location getLocation();

    Material getType();

    int getX();

    int getY();

    int getZ();
}
