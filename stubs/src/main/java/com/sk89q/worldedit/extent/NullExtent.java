// Stand-in for WorldEdit's API (com.sk89q.worldedit.extent.NullExtent); compile only, written from its callers.
package com.sk89q.worldedit.extent;

public class NullExtent implements Extent {
}
