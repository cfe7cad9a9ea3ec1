// Stand-in for the land plugin's API (me.selsarel.lands.api.flags.types.RoleFlag); written from its callers.
package me.selsarel.lands.api.flags.types;

/** A thing a role may or may not do in an area. */
public class RoleFlag {
    private final String name;

    public RoleFlag(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
