// Stand-in for the server API's item stack (org.bukkit.inventory.ItemStack); written from its callers.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }
}
