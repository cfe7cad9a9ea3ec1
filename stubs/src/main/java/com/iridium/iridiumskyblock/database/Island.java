// Stand-in for IridiumSkyblock's API (com.iridium.iridiumskyblock.database.Island); compile only, written from its callers.
package com.iridium.iridiumskyblock.database;

import java.util.List;

public interface Island {
    List<User> getMembers();

    User getOwner();
}
