// Stand-in for the server API's item factory (org.bukkit.inventory.ItemFactory); written from its callers.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public interface ItemFactory {
    boolean equals(ItemMeta meta1, ItemMeta meta2);
}
