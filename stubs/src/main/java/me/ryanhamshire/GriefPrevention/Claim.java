// Stand-in for GriefPrevention's API (me.ryanhamshire.GriefPrevention.Claim); compile only, written from its callers.
package me.ryanhamshire.GriefPrevention;

import java.util.UUID;
import java.util.function.Supplier;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public interface Claim {
    String allowBreak(Player player, Material material);

    String allowBuild(Player player, Material material);

    String allowContainers(Player player);

    String allowAccess(Player player);

    Supplier<String> checkPermission(UUID uuid, ClaimPermission permission, Event event);
}
