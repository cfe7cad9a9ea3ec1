/*
 * Groups roles as either action roles or management roles.
 */
package me.selsarel.landsdiscordbot.core.api.role.model;

public enum RoleCategory {

    ACTION,
    MANAGEMENT
}
