// Stand-in for IridiumSkyblock's API (com.iridium.iridiumskyblock.database.User); compile only, written from its callers.
package com.iridium.iridiumskyblock.database;

import java.util.UUID;

public interface User {
    UUID getUuid();
}
