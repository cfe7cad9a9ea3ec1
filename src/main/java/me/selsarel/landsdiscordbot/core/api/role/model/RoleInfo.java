package me.selsarel.landsdiscordbot.core.api.role.model;

/**
 * Role subtype with no members of its own.
 */
public interface RoleInfo extends Role {
}
