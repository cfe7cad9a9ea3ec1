// Stand-in for the server API's bounding box (org.bukkit.util.BoundingBox); written from its callers.
package org.bukkit.util;

public class BoundingBox {
    public boolean contains(double x, double y, double z) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
