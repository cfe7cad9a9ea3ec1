// Stand-in for GriefPrevention's API (me.ryanhamshire.GriefPrevention.DataStore); compile only, written from its callers.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

public interface DataStore {
    Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim);
}
