// Stand-in for Residence's API (com.bekvon.bukkit.residence.protection.ClaimedResidence); compile only, written from its callers.
package com.bekvon.bukkit.residence.protection;

import java.util.UUID;

public interface ClaimedResidence {
    boolean isOwner(UUID uuid);

    ResidencePermissions getPermissions();
}
