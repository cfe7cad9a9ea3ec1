// Stand-in for Residence's API (com.bekvon.bukkit.residence.Residence); compile only, written from its callers.
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

public abstract class Residence {
    public static Residence getInstance() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    public abstract ResidenceManager getResidenceManager();
}
