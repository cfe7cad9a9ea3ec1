// Stand-in for WorldGuard's API (com.sk89q.worldguard.session.SessionManager); compile only, written from its callers.
package com.sk89q.worldguard.session;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;

public interface SessionManager {
    boolean hasBypass(LocalPlayer player, World world);
}
