// Stand-in for the server API's mob goals (org.bukkit.MobGoals); written from its callers.
package org.bukkit;

import org.bukkit.entity.Mob;

public interface MobGoals {
    void removeAllGoals(Mob mob);
}
