/*
 * Connects UltraRegions regions as a server-type hook. Break, build, interact and isAllowedAt
 * always return true, so only canUseAt, canAccess, isOwner, membership and area changes look at
 * regions. In canUseAt, canAccess, isOwner and membership, a player counts only when their UUID
 * equals the UUID stored on the region found. A location with no region, or in a world that
 * UltraRegions does not manage, falls to the wilderness flag or to false. Both findRegion
 * overloads pick the last region of a query when several match.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import java.util.List;
import java.util.UUID;

import me.TechsCode.UltraRegions.UltraRegions;
import me.TechsCode.UltraRegions.selection.XYZ;
import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.Region;

import me.selsarel.landsdiscordbot.core.integration.position.Coordinate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class UltraRegionsHook extends AbstractServerHook {

    public UltraRegionsHook(String providerName) {
        super(providerName);
        register();
    }

    @Override
    public boolean canBreak(Player p, Block b) {
        return true;
    }

    @Override
    public boolean canBuild(Player p, Block b) {
        return true;
    }

    @Override
    public boolean isAllowedAt(Player p, Location l) {
        return true;
    }

    @Override
    public boolean canModifyArea(@Nullable Player p, Coordinate pos1, Coordinate pos2) {
        // Uses the coordinate overload so no Location is built; only the two corners are tested
        // and the player is ignored, so null is accepted.
        return findRegion(pos1.world, pos1.blockX, pos1.blockY, pos1.blockZ) == null && findRegion(pos2.world, pos2.blockX, pos2.blockY, pos2.blockZ) == null;
    }

    @Override
    public boolean canInteract(Player p, Block b) {
        return true;
    }

    @Override
    public boolean canUseAt(Player p, Location loc, Material material) {
        return canAccess(p, loc, false);
    }

    @Override
    public @Nullable MembershipCheck getMembershipCheck(Location loc) {
        Region r = findRegion(loc);
        // The region is captured at creation; isAllowed compares only against its stored UUID.
        return r == null ? null : new MembershipCheck() {

            @Override
            public boolean isAllowed(UUID uuid) {
                return r.getUuid().equals(uuid);
            }
        };
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        Region r = findRegion(loc);
        // uuid is the receiver of equals, so a region whose stored UUID is null gives false.
        return r != null && uuid.equals(r.getUuid());
    }

    @Override
    public boolean protectsWilderness() {
        return true;
    }

    @Override
    public boolean hasClaimAt(Location loc) {
        return findRegion(loc) != null;
    }

    @Override
    public boolean canAccess(Player p, Location l, boolean allowWilderness) {
        return canAccess(p.getUniqueId(), l, allowWilderness);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean allowWilderness) {
        Region r = findRegion(loc);
        // No region gives allowWilderness; canUseAt passes false, so use outside any region is
        // denied.
        return r == null ? allowWilderness : r.getUuid().equals(uuid);
    }

    @Override
    public void setFlag(Object flag) {

    }

    @Override
    public void prefetch(Location loc) throws Throwable {
    }

    @Nullable
    private Region findRegion(Location loc) {
        // A world unknown to UltraRegions means no region.
        ManagedWorld world = UltraRegions.getAPI().getWorlds().find(loc.getWorld()).orElse(null);
        if (world == null) return null;
        List<Region> regions = UltraRegions.getAPI().newRegionQuery(world).location(XYZ.from(loc)).getRegions();
        if (regions.isEmpty()) return null;
        // With several hits the last entry in the query result is used, so the result depends on
        // the order the query returns.
        return regions.get(regions.size() - 1);
    }

    @Nullable
    private Region findRegion(World bukkitWorld, int x, int y, int z) {
        // Same lookup as the Location overload, but built from raw block coordinates.
        ManagedWorld world = UltraRegions.getAPI().getWorlds().find(bukkitWorld).orElse(null);
        if (world == null) return null;
        List<Region> regions = UltraRegions.getAPI().newRegionQuery(world).location(new XYZ(x, y, z)).getRegions();
        if (regions.isEmpty()) return null;
        return regions.get(regions.size() - 1);
    }
}
