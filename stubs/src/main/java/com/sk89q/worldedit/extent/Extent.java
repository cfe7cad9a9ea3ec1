// Stand-in for WorldEdit's API (com.sk89q.worldedit.extent.Extent); compile only, written from its callers.
package com.sk89q.worldedit.extent;

public interface Extent {
}
