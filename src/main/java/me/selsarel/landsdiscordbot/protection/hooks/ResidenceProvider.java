/*
 * Adapts the Residence plugin's residences to the protection-provider checks, looking up the
 * residence at a location through the plugin's residence manager on every call. A player counts as
 * a member when they own the residence or hold its trusted flag, and this one rule drives both
 * access methods and the membership check. Break, build and container use instead test the
 * residence's destroy, build and container flags for the player. All three fail outside any
 * residence.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.CuboidArea;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResidenceProvider extends ProtectionProvider {

  /**
   * Read from the running Residence instance during construction, so that plugin has to be loaded
   * before this provider is made.
   */
  private final ResidenceManager residenceManager = Residence.getInstance().getResidenceManager();

  public ResidenceProvider(String name) {
    super(name, false);
    register();
  }

  @Override
  public @NotNull AbstractRegionManager.ProviderType getType() {
    return AbstractRegionManager.ProviderType.CLAIMING;
  }

  @Override
  public boolean canModifyArea(
      @Nullable Player player,
      me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos1,
      me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos2) {
    // Any residence overlapping the area between the two corners blocks the change.
    return residenceManager.collidesWithResidence(
            new CuboidArea(pos1.toBukkitLocation(), pos2.toBukkitLocation()))
        == null;
  }

  @Override
  public @Nullable MembershipCheck getMembershipCheck(Location location) {
    ClaimedResidence region = getClaim(location);
    if (region == null) {
      // Returning null rather than a deny-all check tells the caller that no residence covers this
      // location.
      return null;
    }

    return new MembershipCheck() {
      @Override
      public boolean isAllowed(UUID uuid) {
        return isMember(region, uuid);
      }
    };
  }

  @Override
  public boolean isOwner(UUID playerUID, Location location) {
    // Ownership is not reported by this provider, so every location gives false.
    return false;
  }

  @Override
  public void prefetch(Location location) throws Throwable {
    getClaim(location);
  }

  @Override
  public boolean hasClaimAt(Location location) {
    return getClaim(location) != null;
  }

  @Override
  public boolean canAccess(Player player, Location location, boolean allowWilderness) {
    ClaimedResidence region = getClaim(location);
    if (region == null) {
      // With no residence, the caller's choice decides; canUseAt passes false, so unclaimed ground
      // is refused there.
      return allowWilderness;
    }

    return isMember(region, player.getUniqueId());
  }

  @Override
  public boolean canAccess(UUID uuid, Location location, boolean allowWilderness) {
    // The membership rule needs no online Player, so online and offline players are judged alike.
    ClaimedResidence region = getClaim(location);
    return region == null ? allowWilderness : isMember(region, uuid);
  }

  @Override
  public boolean canBreak(Player player, Block block) {
    ClaimedResidence region = getClaim(block.getLocation());
    // The last argument is the answer used when the flag is not set, so an unset destroy flag
    // denies.
    return region != null && region.getPermissions().playerHas(player, Flags.destroy, false);
  }

  @Override
  public boolean canBuild(Player player, Block block) {
    ClaimedResidence region = getClaim(block.getLocation());
    return region != null && region.getPermissions().playerHas(player, Flags.build, false);
  }

  @Override
  public boolean canUseAt(Player player, Location location, Material type) {
    return canAccess(player, location, false);
  }

  @Override
  public boolean canInteract(Player player, Block block) {
    ClaimedResidence region = getClaim(block.getLocation());
    return region != null && region.getPermissions().playerHas(player, Flags.container, false);
  }

  @Override
  public boolean protectsWilderness() {
    return false;
  }

  /** The owner, or a player the residence gives the trusted flag, whether online or not. */
  private boolean isMember(ClaimedResidence region, UUID uuid) {
    // The trusted flag is checked by player name, which is read from the server's offline-player
    // record for the id.
    return region.isOwner(uuid)
        || region.getPermissions().playerHas(Bukkit.getOfflinePlayer(uuid).getName(), Flags.trusted, false);
  }

  private ClaimedResidence getClaim(Location location) {
    // Returns null when no residence covers the location.
    return residenceManager.getByLoc(location);
  }
}
