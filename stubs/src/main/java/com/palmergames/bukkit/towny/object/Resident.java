// Stand-in for Towny's API (com.palmergames.bukkit.towny.object.Resident); compile only, written from its callers.
package com.palmergames.bukkit.towny.object;

public interface Resident {
}
