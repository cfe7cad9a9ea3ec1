// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.flags.StateFlag); compile only, written from its callers.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
    public StateFlag(String name, boolean def) {
    }
}
