// Stand-in for the server API's inventory view (org.bukkit.inventory.InventoryView); written from its callers.
package org.bukkit.inventory;

public interface InventoryView {
    void close();
}
