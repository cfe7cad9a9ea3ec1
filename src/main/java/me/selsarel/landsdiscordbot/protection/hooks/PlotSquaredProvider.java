/*
 * Maps PlotSquared plots onto the protection-provider checks by converting each Bukkit location
 * into a PlotSquared location and asking that point's plot area for its plot. Break, build and
 * interact pass only for players added to the plot, while access and membership also accept the
 * plot owner. Worlds without a plot area count as unsupported. Inside a plot world, the space
 * between plots yields no plot, and each check handles that case on its own.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;
import com.plotsquared.core.plot.flag.implementations.InstabreakFlag;
import com.sk89q.worldedit.math.BlockVector3;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlotSquaredProvider extends ProtectionProvider {

  private final PlotAPI plotApi = new PlotAPI();

  public PlotSquaredProvider(String name) {
    super(name, true);
    register();
  }

  @Override
  public boolean canBreak(Player player, Block block) {
    return isMemberAt(player.getUniqueId(), block.getLocation());
  }

  @Override
  public boolean canBuild(Player player, Block block) {
    return isMemberAt(player.getUniqueId(), block.getLocation());
  }

  @Override
  public boolean canInteract(Player player, Block block) {
    return isMemberAt(player.getUniqueId(), block.getLocation());
  }

  @Override
  public boolean canUseAt(Player player, Location location, Material type) {
    return canAccess(player, location, false);
  }

  @Override
  public @Nullable MembershipCheck getMembershipCheck(Location location) {
    // Outside plot worlds there is nothing to judge, so null is returned; inside one, a point off
    // any plot gets a check that refuses every id.
    if (!supportsWorld(location.getWorld())) {
      return null;
    }

    Plot plot = getPlot(location);
    if (plot == null) {
      return new MembershipCheck() {
        @Override
        public boolean isAllowed(UUID uuid) {
          return false;
        }
      };
    }

    return new MembershipCheck() {
      @Override
      public boolean isAllowed(UUID uuid) {
        return plot.isOwner(uuid) || plot.isAdded(uuid);
      }
    };
  }

  @Override
  public @NotNull AbstractRegionManager.ProviderType getType() {
    return AbstractRegionManager.ProviderType.CLAIMING;
  }

  @Override
  public boolean supportsWorld(World world) {
    return plotApi.getPlotSquared().getPlotAreaManager().hasPlotArea(world.getName());
  }

  @Override
  public boolean isOwner(UUID playerUID, Location location) {
    Plot plot = getPlot(location);
    if (plot == null) {
      return false;
    }

    return plot.isOwner(playerUID);
  }

  @Override
  public boolean protectsWilderness() {
    return true;
  }

  @Override
  public boolean hasClaimAt(Location location) {
    return getPlot(location) != null;
  }

  @Override
  public boolean canAccess(Player player, Location location, boolean allowWilderness) {
    return canAccess(player.getUniqueId(), location, allowWilderness);
  }

  @Override
  public boolean canAccess(UUID uuid, Location location, boolean allowWilderness) {
    Plot plot = getPlot(location);

    return plot == null ? allowWilderness : plot.isOwner(uuid) || plot.isAdded(uuid);
  }

  @Override
  public boolean canBreakAt(UUID playerUID, Location location) {
    Plot plot = getPlot(location);

    // Breaking is refused only inside a plot whose instabreak flag is on; unplotted ground and
    // plots with the flag off both return true.
    return plot == null || !plot.getFlag(InstabreakFlag.class);
  }

  /**
   * Plot lookups go straight to PlotSquared each time, so there is nothing to warm up.
   */
  @Override
  public void prefetch(Location location) throws Throwable {}

  private boolean isMemberAt(UUID playerUID, Location location) {
    Plot plot = getPlot(location);
    if (plot == null) {
      return false;
    }

    return plot.isAdded(playerUID);
  }

  private @Nullable Plot getPlot(Location location) {
    // The block coordinates are copied so the lookup stays on the block grid, in the same world
    // matched by name.
    com.plotsquared.core.location.Location loc =
        com.plotsquared.core.location.Location.at(
            location.getWorld().getName(),
            BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()),
            0,
            0);

    PlotArea plotArea = plotApi.getPlotSquared().getPlotAreaManager().getPlotArea(loc);
    // A location in no plot area gives null, and so does a point in an area that has no plot
    // there.
    return plotArea == null ? null : plotArea.getPlot(loc);
  }
}
