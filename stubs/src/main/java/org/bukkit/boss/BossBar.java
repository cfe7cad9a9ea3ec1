// Stand-in for the server API's boss bar (org.bukkit.boss.BossBar); written from its callers.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);

    void setProgress(double progress);

    void addPlayer(Player player);

    void removeAll();

    // Only the in-game parts that no job reaches call these.
    default void setColor(BarColor color) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default void removePlayer(Player player) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
