/*
 * Answers protection questions for BentoBox islands. Access, ownership and membership checks look
 * up the island at the location and treat a point outside that island's protection bounding box
 * the same as having no island. They then compare the player's rank on the island with fixed
 * thresholds: 400 or more grants access and membership, and exactly 1000 makes an owner. Block
 * break, build and interact pass allowWilderness true, so they succeed off-island, while canUseAt
 * passes false. The islands manager is fetched once when the hook is built and is shared by all
 * checks.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import java.util.Optional;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.database.objects.Island;
import world.bentobox.bentobox.managers.IslandsManager;

public class BentoBoxHook extends ProtectionProvider {

    /**
     * Initialised before the constructor body runs, so it is already set when register() is
     * called.
     */
    private final IslandsManager islands = BentoBox.getInstance().getIslands();

    public BentoBoxHook(String providerName) {
        super(providerName, true);
        register();
    }

    @Override
    public boolean canBreak(Player p, Block b) {
        return canAccess(p, b.getLocation(), true);
    }

    @Override
    public boolean canBuild(Player p, Block b) {
        return canAccess(p, b.getLocation(), true);
    }

    @Override
    public boolean canInteract(Player p, Block b) {
        return canAccess(p, b.getLocation(), true);
    }

    @Override
    public boolean canUseAt(Player p, Location loc, Material material) {
        return canAccess(p.getUniqueId(), loc, false);
    }

    @Nullable
    @Override
    public MembershipCheck getMembershipCheck(Location loc) {
        // The island is looked up again on every isAllowed call, so the check follows island
        // changes made after it was created; this method never returns null.
        return new MembershipCheck() {

            @Override
            public boolean isAllowed(UUID uuid) {
                Optional<Island> island = islands.getIslandAt(loc);
                return island.map((region) -> {
                    if (!region.getProtectionBoundingBox().contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
                        // It's in the island's general area, but may not be in the protected zone.
                        return false;
                    }

                    // Unlike canAccess, a point outside the protection box or with no island is
                    // false here whatever the wilderness setting; rank 400 passes and rank 399
                    // fails.
                    return region.getRank(uuid) >= 400;
                }).orElse(false);
            }
        };
    }

    @Override
    public AbstractRegionManager.@NotNull ProviderType getType() {
        return AbstractRegionManager.ProviderType.SKYBLOCK;
    }

    @Override
    public boolean supportsWorld(World world) {
        return BentoBox.getInstance().getIWM().inWorld(world);
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        Optional<Island> island = islands.getIslandAt(loc);
        return island.map((region) -> {
            if (!region.getProtectionBoundingBox().contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
                // It's in the island's general area, but may not be in the protected zone.
                return false;
            }

            // Only an exact rank of 1000 counts; a higher rank would also be false.
            return region.getRank(uuid) == 1000;
        }).orElse(false);
    }

    @Override
    public boolean protectsWilderness() {
        return true;
    }

    @Override
    public boolean hasClaimAt(Location loc) {
        // Counts any island area, including the part outside the protection box, so a point there
        // is claimed here yet is treated as wilderness by canAccess.
        return islands.getIslandAt(loc).isPresent();
    }

    @Override
    public boolean canAccess(Player player, Location loc, boolean allowWilderness) {
        return canAccess(player.getUniqueId(), loc, allowWilderness);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean allowWilderness) {
        Optional<Island> island = islands.getIslandAt(loc);
        return island.map((region) -> {
            if (!region.getProtectionBoundingBox().contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
                // It's in the island's general area, but may not be in the protected zone.
                return allowWilderness;
            }

            return region.getRank(uuid) >= 400;
        }).orElse(allowWilderness);
    }

    @Override
    public void prefetch(Location loc) throws Throwable {
        islands.getIslandAt(loc);
    }
}
