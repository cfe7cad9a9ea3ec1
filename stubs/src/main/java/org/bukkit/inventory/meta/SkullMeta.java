// Stand-in for the server API's skull meta (org.bukkit.inventory.meta.SkullMeta); written from its callers.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
}
