/*
 * Answers land-protection questions from GriefPrevention claims, looking up the claim at a
 * location in the plugin's data store on every call. Block break, build and container checks pass
 * only when a claim covers the block and GriefPrevention gives no denial message, so they fail in
 * unclaimed land. Access checks return the caller's wilderness choice when no claim is found.
 * Otherwise they use the Player-based trust check for online players and the id-based one for
 * offline players.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.ClaimPermission;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GriefPreventionProvider extends ProtectionProvider {

  /**
   * Read from the running GriefPrevention instance while the object is built, so that plugin has
   * to be enabled before a provider is created.
   */
  private final DataStore dataStore = GriefPrevention.instance.dataStore;

  public GriefPreventionProvider(String name) {
    super(name, false);
    // Field initializers have already run by this point, so the region manager receives a provider
    // whose data store is set.
    register();
  }

  @Override
  public boolean canBreak(Player player, Block block) {
    Claim claim = getClaim(block.getLocation());
    // GriefPrevention reports a denial as a message and permission as null, so a null result here
    // means the break is allowed.
    return claim != null && claim.allowBreak(player, block.getType()) == null;
  }

  @Override
  public boolean canBuild(Player player, Block block) {
    Claim claim = getClaim(block.getLocation());
    return claim != null && claim.allowBuild(player, block.getType()) == null;
  }

  @Override
  public boolean canInteract(Player player, Block block) {
    Claim claim = getClaim(block.getLocation());
    return claim != null && claim.allowContainers(player) == null;
  }

  @Override
  public boolean canUseAt(Player player, Location location, Material type) {
    return canAccess(player, location, false);
  }

  @Override
  public @Nullable MembershipCheck getMembershipCheck(Location location) {
    Claim claim = getClaim(location);
    if (claim == null) {
      return null;
    }

    return new MembershipCheck() {
      @Override
      public boolean isAllowed(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        // Offline players are checked by id for access trust.
        return player == null
            ? claim.checkPermission(uuid, ClaimPermission.Access, null) == null
            : claim.allowAccess(player) == null;
      }
    };
  }

  @Override
  public boolean isOwner(UUID playerUID, Location location) {
    return false;
  }

  @Override
  public boolean protectsWilderness() {
    return false;
  }

  @Override
  public AbstractRegionManager.@NotNull ProviderType getType() {
    return AbstractRegionManager.ProviderType.CLAIMING;
  }

  @Override
  public boolean hasClaimAt(Location location) {
    return getClaim(location) != null;
  }

  @Override
  public boolean canAccess(Player player, Location location, boolean allowWilderness) {
    return canAccess(player.getUniqueId(), location, allowWilderness);
  }

  @Override
  public boolean canAccess(UUID uuid, Location location, boolean allowWilderness) {
    Player player = Bukkit.getPlayer(uuid);
    // No claim means wilderness. For example, canUseAt passes false, so a player is refused
    // anywhere unclaimed.
    Claim claim = getClaim(location);
    if (claim == null) {
      return allowWilderness;
    }

    // allowAccess needs an online Player, so offline players are checked by id for access trust.
    return player == null
        ? claim.checkPermission(uuid, ClaimPermission.Access, null) == null
        : claim.allowAccess(player) == null;
  }

  @Override
  public void prefetch(Location location) throws Throwable {
    getClaim(location);
  }

  private Claim getClaim(Location location) {
    // The false and null arguments ask for the claim without ignoring height and without a cached
    // claim hint.
    return dataStore.getClaimAt(location, false, null);
  }
}
