// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.flags.registry.FlagRegistry); compile only, written from its callers.
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.StateFlag;

public interface FlagRegistry {
    void register(StateFlag flag);
}
