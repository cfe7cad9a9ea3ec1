// Stand-in for the server API's inventory (org.bukkit.inventory.Inventory); written from its callers.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();

    void setItem(int slot, ItemStack item);

    ItemStack getItem(int slot);

    int firstEmpty();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    Location getLocation();

    ItemStack[] getContents();
}
