/*
 * Connects WorldGuard regions to the protection-provider checks. Region managers are gathered per
 * loaded world in onLoad, and region and region-set lookups go through that map, so before onLoad
 * runs every world is unsupported and those lookups find nothing. Block break, build and interact
 * checks go through WorldGuard's region query with its built-in flags. Access and membership use
 * membership of the first region found plus WorldGuard's bypass permission. An optional custom
 * state flag, registered by registerFlag, decides area changes and location interaction once it is
 * set.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.RegionOverlapAssociation;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class WorldGuardProvider extends AbstractServerHook {

  /**
   * Filled only by onLoad; worlds missing here make supportsWorld false and region lookups return
   * null.
   */
  private final Map<World, RegionManager> regionManagers = new HashMap<>();
  /**
   * Stays null until registerFlag succeeds or setFlag is called; the checks that need it take
   * their fallback meanwhile.
   */
  @Nullable private StateFlag flag;

  public WorldGuardProvider(String providerName) {
    super(providerName);
    register();
  }

  // checks if player can break blocks at that position
  @Override
  public boolean canBreak(Player player, Block block) {
    return testFlag(player, block.getLocation(), Flags.BLOCK_BREAK);
  }

  // checks if player can build at that position
  @Override
  public boolean canBuild(Player player, Block block) {
    return isAllowedAt(player, block.getLocation());
  }

  @Override
  public boolean isAllowedAt(Player player, Location location) {
    return testFlag(player, location, Flags.BLOCK_PLACE);
  }

  @Override
  public boolean canModifyArea(
      Player player,
      me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos1,
      me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos2) {
    World world = pos1.world;
    // A temporary cuboid named check spans the two corners, so every region overlapping the box is
    // collected.
    ApplicableRegionSet regionSet =
        getApplicableRegions(
            world,
            new ProtectedCuboidRegion(
                "check",
                BlockVector3.at(pos1.blockX, pos1.blockY, pos1.blockZ),
                BlockVector3.at(pos2.blockX, pos2.blockY, pos2.blockZ)));

    // The flag test is skipped when the world has no region manager, or when nothing overlaps and
    // global regions are off. With global regions on, an empty overlap still goes on to the flag
    // test.
    if (regionSet == null || (regionSet.size() == 0 && !AbstractRegionManager.globalRegions)) {
      // No regions here
      return true;
    }

    if (flag != null) {
      if (player == null) {
        // Without a player, the test uses an association built from no regions, so the flag is
        // judged as for someone outside every region.
        return regionSet.testState(new RegionOverlapAssociation(Collections.emptySet()), flag);
      } else {
        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
        return regionSet.testState(localPlayer, flag);
      }
    }

    // Regions apply but no custom flag is set, so the area change is refused.
    return false;
  }

  @Override
  public boolean canInteract(Player player, Block block) {
    return testFlag(player, block.getLocation(), Flags.INTERACT);
  }

  @Override
  public boolean canInteract(Player player, Location location, boolean allowWilderness) {
    if (flag == null) {
      // With no custom flag, interaction falls back to the plain access rule.
      return super.canInteract(player, location, allowWilderness);
    }

    ApplicableRegionSet regionSet = getRegionSet(location);
    // Same region gate as canModifyArea, except that the caller's wilderness choice is returned
    // when the gate opens.
    if (regionSet == null || (regionSet.size() == 0 && !AbstractRegionManager.globalRegions)) {
      return allowWilderness;
    }

    LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
    return regionSet.testState(localPlayer, flag);
  }

  @Override
  public boolean canUseAt(Player player, Location location, Material type) {
    return canAccess(player, location, false);
  }

  @Override
  public @Nullable MembershipCheck getMembershipCheck(Location location) {
    // Only the first region in the set's iteration order is used for membership.
    ProtectedRegion region = getRegion(location);
    if (region == null) {
      return null;
    }

    return new MembershipCheck() {
      @Override
      public boolean isAllowed(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
          // Offline players are judged by membership alone, through the offline wrapper.
          return region.isMember(WorldGuardPlugin.inst().wrapOfflinePlayer(Bukkit.getOfflinePlayer(uuid)));
        }

        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
        // Online players also pass when WorldGuard lets them bypass regions in their current
        // world.
        return region.isMember(localPlayer)
            || WorldGuard.getInstance()
                .getPlatform()
                .getSessionManager()
                .hasBypass(localPlayer, localPlayer.getWorld());
      }
    };
  }

  @Override
  public boolean supportsWorld(World world) {
    return regionManagers.containsKey(world);
  }

  @Override
  public boolean isOwner(UUID playerUID, Location location) {
    // Ownership is answered only for online players; offline ids give false.
    Player player = Bukkit.getPlayer(playerUID);
    if (player == null) {
      return false;
    }

    ApplicableRegionSet regions = getRegionSet(location);
    if (regions == null) {
      return false;
    }

    // The player must own every region in the set at the location, not just one of them.
    return regions.isOwnerOfAll(WorldGuardPlugin.inst().wrapPlayer(player));
  }

  @Override
  public boolean protectsWilderness() {
    return true;
  }

  @Override
  public boolean hasClaimAt(Location location) {
    return getRegion(location) != null;
  }

  @Override
  public boolean hasFlag() {
    return true;
  }

  @Override
  public boolean canAccess(Player player, Location location, boolean allowWilderness) {
    ProtectedRegion region = getRegion(location);
    if (region == null) {
      return allowWilderness;
    }

    LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
    // Membership of the first region or WorldGuard's bypass grants access; canUseAt reaches this
    // with allowWilderness false.
    return region.isMember(localPlayer)
        || WorldGuard.getInstance()
            .getPlatform()
            .getSessionManager()
            .hasBypass(localPlayer, localPlayer.getWorld());
  }

  @Override
  public boolean canAccess(UUID uuid, Location location, boolean allowWilderness) {
    ProtectedRegion region = getRegion(location);
    if (region == null) {
      return allowWilderness;
    }

    // The offline wrapper lets the same member and bypass test run for players who are not online.
    LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapOfflinePlayer(Bukkit.getOfflinePlayer(uuid));
    return region.isMember(localPlayer)
        || WorldGuard.getInstance()
            .getPlatform()
            .getSessionManager()
            .hasBypass(localPlayer, localPlayer.getWorld());
  }

  @Override
  public void onLoad() {
    for (RegionManager regionManager :
        WorldGuard.getInstance().getPlatform().getRegionContainer().getLoaded()) {
      // Region managers are named after their world; one whose world is not loaded in Bukkit is
      // skipped.
      World world = Bukkit.getWorld(regionManager.getName());
      if (world == null) {
        continue;
      }

      this.regionManagers.put(world, regionManager);
    }
  }

  @Override
  public void registerFlag() {
    String flagName = AbstractRegionManager.getInstance().flagName;
    // With no configured flag name, nothing is registered and flag stays null.
    if (flagName == null) {
      return;
    }

    FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
    try {
      // Created with false as its default, so the flag does not default to allow.
      StateFlag flag = new StateFlag(flagName, false);
      registry.register(flag);
      setFlag(flag);
    } catch (Throwable e) {
      // Any failure while creating or registering is logged with its stack trace and leaves flag
      // unchanged.
      Bukkit.getLogger().warning("Failed to add WorldGuard flag.");
      e.printStackTrace();
    }
  }

  @Override
  public void setFlag(Object flag) {
    // Because of the cast, any object other than a WorldGuard state flag fails here with a
    // ClassCastException.
    this.flag = (StateFlag) flag;
    AbstractRegionManager.getInstance()
        .plugin
        .getLogger()
        .info("Added flag '" + AbstractRegionManager.getInstance().flagName + "' to the plugin " + getName() + ".");
  }

  /**
   * Region lookups read the managers gathered in onLoad directly, so nothing is fetched ahead.
   */
  @Override
  public void prefetch(Location location) throws Throwable {}

  /**
   * The query location keeps the location's world, so the regions of that world are tested.
   */
  private boolean testFlag(Player player, Location location, StateFlag flag) {
    RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
    // Unlike the other checks, this one does not use the regionManagers map, so it also works in
    // worlds that onLoad did not record.
    return container
        .createQuery()
        .testState(
            BukkitAdapter.adapt(location),
            WorldGuardPlugin.inst().wrapPlayer(player),
            flag);
  }

  // global region
  private ProtectedRegion getGlobalRegion(World world) {
    RegionManager regionManager = this.regionManagers.get(world);
    return regionManager == null ? null : regionManager.getRegion("__global__");
  }

  private ProtectedRegion getRegion(Location location) {
    ApplicableRegionSet regions = getRegionSet(location);
    // An empty set gives null, which callers treat as unclaimed ground.
    return regions == null || regions.size() == 0 ? null : regions.iterator().next();
  }

  private @Nullable ApplicableRegionSet getApplicableRegions(
      World world, ProtectedCuboidRegion region) {
    RegionManager regionManager = this.regionManagers.get(world);
    if (regionManager == null) return null;

    return regionManager.getApplicableRegions(region);
  }

  private @Nullable ApplicableRegionSet getRegionSet(Location location) {
    RegionManager regionManager = this.regionManagers.get(location.getWorld());
    if (regionManager == null) return null;

    // Block coordinates pick out the regions containing that single block.
    return regionManager.getApplicableRegions(
        BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
  }
}
