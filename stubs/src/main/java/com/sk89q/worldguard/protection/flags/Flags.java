// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.flags.Flags); compile only, written from its callers.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag BLOCK_BREAK = new StateFlag("block-break", false);
    public static final StateFlag BLOCK_PLACE = new StateFlag("block-place", false);
    public static final StateFlag INTERACT = new StateFlag("interact", false);

    private Flags() {
    }
}
