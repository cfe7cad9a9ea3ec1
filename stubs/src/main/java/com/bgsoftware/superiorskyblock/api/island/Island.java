// Stand-in for SuperiorSkyblock's API (com.bgsoftware.superiorskyblock.api.island.Island); compile only, written from its callers.
package com.bgsoftware.superiorskyblock.api.island;

import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

public interface Island {
    SuperiorPlayer getOwner();

    boolean isMember(SuperiorPlayer player);

    boolean isCoop(SuperiorPlayer player);

    boolean hasPermission(SuperiorPlayer player, IslandPrivilege privilege);
}
