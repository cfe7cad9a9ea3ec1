// Stand-in for Towny's API (com.palmergames.bukkit.towny.object.TownBlock); compile only, written from its callers.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

public interface TownBlock {
    Town getTown() throws NotRegisteredException;
}
