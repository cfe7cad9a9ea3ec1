// Stand-in for UltraRegions' API (me.TechsCode.UltraRegions.storage.ManagedWorlds); compile only, written from its callers.
package me.TechsCode.UltraRegions.storage;

import java.util.Optional;
import org.bukkit.World;

public interface ManagedWorlds {
    Optional<ManagedWorld> find(World world);
}
