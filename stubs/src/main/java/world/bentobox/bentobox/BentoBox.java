// Stand-in for BentoBox's API (world.bentobox.bentobox.BentoBox); compile only, written from its callers.
package world.bentobox.bentobox;

import world.bentobox.bentobox.managers.IslandWorldManager;
import world.bentobox.bentobox.managers.IslandsManager;

public abstract class BentoBox {
    public static BentoBox getInstance() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract IslandsManager getIslands();

    public abstract IslandWorldManager getIWM();
}
