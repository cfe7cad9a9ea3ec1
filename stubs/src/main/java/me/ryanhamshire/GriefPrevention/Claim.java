// Stand-in for GriefPrevention's API (me.ryanhamshire.GriefPrevention.Claim); compile only, written from its callers.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public interface Claim {
    String allowBreak(Player player, Material material);

    String allowBuild(Player player, Material material);

    String allowContainers(Player player);

    String allowAccess(Player player);
}
