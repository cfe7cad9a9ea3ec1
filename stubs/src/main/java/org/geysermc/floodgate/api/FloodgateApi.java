// Stand-in for Floodgate's API (org.geysermc.floodgate.api.FloodgateApi); compile only, written from its callers.
package org.geysermc.floodgate.api;

import java.util.UUID;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public interface FloodgateApi {
    static FloodgateApi getInstance() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    FloodgatePlayer getPlayer(UUID uuid);
}
