package me.selsarel.landsdiscordbot.protection.hooks;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.RegionManager2;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adapter that answers the shared protection queries from Residence claims; it is registered as a
 * claiming provider that does not protect wilderness.
 */
public class ResidenceProvider extends ProtectionProvider {

  /**
   * Captured once at construction, so Residence must already be enabled when this provider is
   * created.
   */
  private final ResidenceManager residenceManager = Residence.getInstance().getResidenceManager();

  public ResidenceProvider(String name) {
    super(name, false);
    // Registration happens last, after the fields above are set.
    register();
  }

  @Override
  public @NotNull RegionManager2.ProviderType getType2() {
    return RegionManager2.ProviderType.CLAIMING;
  }

  @Override
  public boolean canModifyArea(
      @Nullable Player player,
      me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos1,
      me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos2) {
    // Either corner lying in a residence blocks the change; only the two corners are checked, not
    // the area between them.
    return !hasClaimAt(pos1.toBukkitLocation()) && !hasClaimAt(pos2.toBukkitLocation());
  }

  @Override
  public @Nullable MembershipCheck getMembershipCheck(Location location) {
    ClaimedResidence region = getClaim(location);
    if (region == null) {
      return null;
    }

    return new MembershipCheck() {
      @Override
      public boolean isAllowed(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        // An offline player counts as allowed, and an online one passes only while standing inside
        // the residence.
        return player == null || region.getPlayersInResidence().contains(player);
      }
    };
  }

  @Override
  public boolean isOwner(UUID playerUID, Location location) {
    // Ownership is never reported for Residence claims.
    return false;
  }

  @Override
  public void prefetch(Location location) throws Throwable {
    // The result is discarded; the call only warms the lookup.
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
      return allowWilderness;
    }

    // Access here means being inside the residence right now, not holding a permission on it.
    return region.getPlayersInResidence().contains(player);
  }

  @Override
  public boolean canAccess(UUID uuid, Location location, boolean allowWilderness) {
    Player player = Bukkit.getPlayer(uuid);
    if (player == null) {
      // Offline players are always granted access, whatever lies at the location.
      return true;
    }

    return canAccess(player, location, allowWilderness);
  }

  @Override
  public boolean canBreak(Player player, Block block) {
    ClaimedResidence region = getClaim(block.getLocation());
    // Outside any residence this returns false, so wilderness never counts as breakable here.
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
    // Interaction is judged by the container flag only.
    return region != null && region.getPermissions().playerHas(player, Flags.container, false);
  }

  @Override
  public boolean protectsWilderness() {
    return false;
  }

  private ClaimedResidence getClaim(Location location) {
    return residenceManager.getByLoc(location);
  }
}
