// Stand-in for the server API's inventory click event (org.bukkit.event.inventory.InventoryClickEvent); written from its callers.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public interface InventoryClickEvent {
    Inventory getClickedInventory();

    int getSlot();

    ClickType getClick();

    HumanEntity getWhoClicked();
}
