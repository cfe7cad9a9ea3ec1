// Stand-in for the server API's item and block types (org.bukkit.Material); written from its callers.
package org.bukkit;

public enum Material {
    PLAYER_HEAD,
    STONE,
    AIR;

    public boolean isAir() {
        return this == AIR;
    }
}
