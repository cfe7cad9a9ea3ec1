// Stand-in for Towny's API (com.palmergames.bukkit.towny.object.Town); compile only, written from its callers.
package com.palmergames.bukkit.towny.object;

public interface Town {
    boolean hasResident(Resident resident);
}
