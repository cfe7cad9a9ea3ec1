// Stand-in for WorldGuard's API (com.sk89q.worldguard.WorldGuardPlatform); compile only, written from its callers.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

public interface WorldGuardPlatform {
    RegionContainer getRegionContainer();

    SessionManager getSessionManager();
}
