// Stand-in for the server API's recipe (org.bukkit.inventory.Recipe); written from its callers.
package org.bukkit.inventory;

public interface Recipe {
}
