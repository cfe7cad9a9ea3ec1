// Stand-in for WorldEdit's API (com.sk89q.worldedit.math.BlockVector3); compile only, written from its callers.
package com.sk89q.worldedit.math;

public final class BlockVector3 {
    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3();
    }
}
