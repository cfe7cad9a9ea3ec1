// Stand-in for Towny's API (com.palmergames.bukkit.towny.TownyAPI); compile only, written from its callers.
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.object.Resident;
import java.util.UUID;

public abstract class TownyAPI {
    public static TownyAPI getInstance() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract Resident getResident(UUID uuid);
}
