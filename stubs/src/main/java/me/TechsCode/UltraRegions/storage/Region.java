// Stand-in for UltraRegions' API (me.TechsCode.UltraRegions.storage.Region); compile only, written from its callers.
package me.TechsCode.UltraRegions.storage;

import java.util.UUID;

public interface Region {
    UUID getUuid();
}
