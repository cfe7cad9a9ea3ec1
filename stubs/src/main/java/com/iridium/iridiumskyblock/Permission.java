// Stand-in for IridiumSkyblock's API (com.iridium.iridiumskyblock.Permission); compile only, written from its callers.
package com.iridium.iridiumskyblock;

public class Permission {
}
