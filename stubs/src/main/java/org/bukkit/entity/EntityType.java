// Stand-in for the server API's entity types (org.bukkit.entity.EntityType); written from its callers.
package org.bukkit.entity;

public enum EntityType {
}
