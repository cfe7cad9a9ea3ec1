// Stand-in for WorldEdit's API (com.sk89q.worldedit.world.World); compile only, written from its callers.
package com.sk89q.worldedit.world;

public interface World {
}
