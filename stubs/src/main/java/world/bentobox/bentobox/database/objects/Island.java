// Stand-in for BentoBox's API (world.bentobox.bentobox.database.objects.Island); compile only, written from its callers.
package world.bentobox.bentobox.database.objects;

import java.util.UUID;
import org.bukkit.util.BoundingBox;

public interface Island {
    BoundingBox getProtectionBoundingBox();

    int getRank(UUID uuid);
}
