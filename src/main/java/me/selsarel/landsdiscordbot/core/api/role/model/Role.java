/*
 * Read-only view of a role: id, name, category, permission, description.
 */
package me.selsarel.landsdiscordbot.core.api.role.model;

public interface Role {

    int getId();

    String getName();

    RoleCategory getCategory();

    String getPermission();

    String getDescription();
}
