// Stand-in for the server API's mob pathfinder (org.bukkit.entity.Pathfinder); written from its callers.
package org.bukkit.entity;

public interface Pathfinder {
    void stopPathfinding();
}
