// Stand-in for GriefPrevention's API (me.ryanhamshire.GriefPrevention.ClaimPermission); compile only, written from its callers.
package me.ryanhamshire.GriefPrevention;

public enum ClaimPermission {
    Access
}
