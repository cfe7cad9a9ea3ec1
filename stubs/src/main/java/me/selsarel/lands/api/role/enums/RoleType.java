// Stand-in for the land plugin's API (me.selsarel.lands.api.role.enums.RoleType); written from its callers.
package me.selsarel.lands.api.role.enums;

public enum RoleType {
    OWNER,
    MEMBER,
    VISITOR
}
