// Stand-in for the server API's mob (org.bukkit.entity.Mob); written from its callers.
package org.bukkit.entity;

public interface Mob extends Entity {
    void setAI(boolean ai);

    void setCanPickupItems(boolean pickup);

    Pathfinder getPathfinder();
}
