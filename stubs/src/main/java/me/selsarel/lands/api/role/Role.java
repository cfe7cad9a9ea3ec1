// Stand-in for the land plugin's API (me.selsarel.lands.api.role.Role); written from its callers.
package me.selsarel.lands.api.role;

import java.util.Set;

import me.selsarel.lands.api.flags.types.RoleFlag;
import me.selsarel.lands.api.role.enums.RoleType;

/** A role in an area: a name, a type and the flags it allows. */
public class Role {
    private final String name;
    private final RoleType type;
    private final Set<RoleFlag> flags;

    public Role(String name, RoleType type, Set<RoleFlag> flags) {
        this.name = name;
        this.type = type;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public RoleType getType() {
        return type;
    }

    public boolean isVisitorRole() {
        return type == RoleType.VISITOR;
    }

    public boolean hasFlag(RoleFlag flag) {
        return flags.contains(flag);
    }
}
