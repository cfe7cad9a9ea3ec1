// Stand-in for WorldGuard's API (com.sk89q.worldguard.protection.association.RegionAssociable); compile only, written from its callers.
package com.sk89q.worldguard.protection.association;

public interface RegionAssociable {
}
