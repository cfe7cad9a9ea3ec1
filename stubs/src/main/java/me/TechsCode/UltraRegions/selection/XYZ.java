// Stand-in for UltraRegions' API (me.TechsCode.UltraRegions.selection.XYZ); compile only, written from its callers.
package me.TechsCode.UltraRegions.selection;

import org.bukkit.Location;

public class XYZ {
    public XYZ(int x, int y, int z) {
    }

    public static XYZ from(Location location) {
        return new XYZ(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
