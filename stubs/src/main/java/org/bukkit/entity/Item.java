// Stand-in for the server API's dropped item (org.bukkit.entity.Item); written from its callers.
package org.bukkit.entity;

public interface Item extends Entity {
}
