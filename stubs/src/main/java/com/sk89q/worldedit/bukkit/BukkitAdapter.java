// Stand-in for WorldEdit's API (com.sk89q.worldedit.bukkit.BukkitAdapter); compile only, written from its callers.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static Location adapt(org.bukkit.Location location) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
