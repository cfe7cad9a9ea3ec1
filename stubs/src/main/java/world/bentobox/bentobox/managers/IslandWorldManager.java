// Stand-in for BentoBox's API (world.bentobox.bentobox.managers.IslandWorldManager); compile only, written from its callers.
package world.bentobox.bentobox.managers;

import org.bukkit.World;

public interface IslandWorldManager {
    boolean inWorld(World world);
}
