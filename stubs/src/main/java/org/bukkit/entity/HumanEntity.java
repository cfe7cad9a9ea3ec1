// Stand-in for the server API's human entity (org.bukkit.entity.HumanEntity); written from its callers.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
