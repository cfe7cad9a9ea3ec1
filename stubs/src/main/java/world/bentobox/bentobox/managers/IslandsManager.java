// Stand-in for BentoBox's API (world.bentobox.bentobox.managers.IslandsManager); compile only, written from its callers.
package world.bentobox.bentobox.managers;

import java.util.Optional;
import org.bukkit.Location;
import world.bentobox.bentobox.database.objects.Island;

public interface IslandsManager {
    Optional<Island> getIslandAt(Location location);
}
