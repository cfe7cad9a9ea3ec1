package me.selsarel.landsdiscordbot.core.api.role.model;

/**
 * Role2 subtype with no members of its own.
 */
public interface RoleView extends Role2 {
}
