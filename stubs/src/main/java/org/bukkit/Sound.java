// Stand-in for the server API's sounds (org.bukkit.Sound); written from its callers.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP,
    BLOCK_ANVIL_HIT
}
