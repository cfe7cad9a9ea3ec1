// Stand-in for SuperiorSkyblock's API (com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer); compile only, written from its callers.
package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.UUID;

public interface SuperiorPlayer {
    UUID getUniqueId();
}
