// Stand-in for the server API's offline player (org.bukkit.OfflinePlayer); written from its callers.
package org.bukkit;

import org.bukkit.entity.Player;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    boolean isOnline();

    boolean isOp();

    Player getPlayer();

    /** When the player was last online, in epoch milliseconds; now while online. */
    long getLastPlayed();

    // Only the in-game parts that no job reaches call this.
    default long getFirstPlayed() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
