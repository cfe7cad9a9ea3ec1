// Stand-in for GriefPrevention's API (me.ryanhamshire.GriefPrevention.GriefPrevention); compile only, written from its callers.
package me.ryanhamshire.GriefPrevention;

public class GriefPrevention {
    public static GriefPrevention instance;
    public DataStore dataStore;
}
