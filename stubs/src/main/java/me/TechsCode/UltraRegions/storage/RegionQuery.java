// Stand-in for UltraRegions' API (me.TechsCode.UltraRegions.storage.RegionQuery); compile only, written from its callers.
package me.TechsCode.UltraRegions.storage;

import java.util.List;
import me.TechsCode.UltraRegions.selection.XYZ;

public interface RegionQuery {
    RegionQuery location(XYZ xyz);

    List<Region> getRegions();
}
