// Stand-in for the land plugin's API (me.selsarel.lands.api.flags.Flags); written from its callers.
package me.selsarel.lands.api.flags;

import me.selsarel.lands.api.flags.types.RoleFlag;

public final class Flags {
    public static final RoleFlag BLOCK_BREAK = new RoleFlag("block_break");
    public static final RoleFlag BLOCK_PLACE = new RoleFlag("block_place");
    public static final RoleFlag INTERACT_GENERAL = new RoleFlag("interact_general");

    private Flags() {
    }
}
