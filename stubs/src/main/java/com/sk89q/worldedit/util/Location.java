// Stand-in for WorldEdit's API (com.sk89q.worldedit.util.Location); compile only, written from its callers.
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.extent.Extent;

public class Location {
    public Location(Extent extent, double x, double y, double z) {
    }
}
