// Stand-in for the server API's inventory type (org.bukkit.event.inventory.InventoryType); written from its callers.
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER
}
