// Stand-in for the server API's inventory holder (org.bukkit.inventory.InventoryHolder); written from its callers.
package org.bukkit.inventory;

public interface InventoryHolder {
}
