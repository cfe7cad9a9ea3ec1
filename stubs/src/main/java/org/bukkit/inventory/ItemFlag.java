// Stand-in for the server API's item flag (org.bukkit.inventory.ItemFlag); written from its callers.
package org.bukkit.inventory;

public enum ItemFlag {
}
