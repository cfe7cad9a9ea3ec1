/*
 * Routes protection checks through the Lands integration built for the host plugin. Break, build
 * and interact test a role flag on the area at the block and deny when there is no area. canUseAt
 * and canAccess instead test whether the player is trusted in the area, and locations outside any
 * area are answered by the wilderness flag. Area changes are allowed only where neither corner is
 * claimed.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import java.util.UUID;

import me.selsarel.lands.api.flags.Flags;
import me.selsarel.lands.api.flags.types.RoleFlag;
import me.selsarel.lands.api.integration.LandsIntegration;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.role.enums.RoleType;
import me.selsarel.landsdiscordbot.core.integration.position.Coordinate;
import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandsHook extends ProtectionProvider {

    protected final LandsIntegration landsIntegration;

    public LandsHook(Plugin plugin, String providerName) {
        super(providerName, true);
        // Assigned before register() so anything that runs during registration can already reach
        // the integration.
        this.landsIntegration = new LandsIntegration(plugin);
        register();
    }

    @Override
    public boolean canBreak(Player p, Block b) {
        return checkFlag(p, b.getLocation(), Flags.BLOCK_BREAK);
    }

    @Override
    public boolean canBuild(Player p, Block b) {
        return checkFlag(p, b.getLocation(), Flags.BLOCK_PLACE);
    }

    @Override
    public boolean canModifyArea(@Nullable Player p, Coordinate pos1, Coordinate pos2) {
        // Only the two corner points are looked up, not the blocks between them; the player is not
        // consulted, so a null player is accepted.
        return !hasClaimAt(pos1.toBukkitLocation()) && !hasClaimAt(pos2.toBukkitLocation());
    }

    @Override
    public boolean canInteract(Player p, Block b) {
        return checkFlag(p, b.getLocation(), Flags.INTERACT_GENERAL);
    }

    @Override
    public boolean canUseAt(Player p, Location loc, Material material) {
        return canAccess(p, loc, false);
    }

    @Nullable
    @Override
    public MembershipCheck getMembershipCheck(Location loc) {
        Area area = findArea(loc);
        // The area is captured when the check is made; a null area gives no check at all.
        return area == null ? null : new MembershipCheck() {

            @Override
            public boolean isAllowed(UUID uuid) {
                return area.isTrusted(uuid);
            }
        };
    }

    public LandsIntegration getLandsIntegration() {
        return landsIntegration;
    }

    public Area findArea(Location loc) {
        return landsIntegration.getAreaByLoc(loc);
    }

    @Override
    public AbstractRegionManager.@NotNull ProviderType getType() {
        return AbstractRegionManager.ProviderType.CLAIMING;
    }

    @Override
    public boolean supportsWorld(World world) {
        // A world that Lands does not manage yields null and is unsupported.
        return landsIntegration.getLandWorld(world) != null;
    }

    @Override
    public boolean hasFlag() {
        return true;
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        Area area = findArea(loc);
        if (area == null) return false;
        // Only the owner role type counts; other trusted roles give false.
        return area.getRole(uuid).getType() == RoleType.OWNER;
    }

    @Override
    public boolean protectsWilderness() {
        return true;
    }

    @Override
    public boolean hasClaimAt(Location loc) {
        // Asks Lands directly rather than going through findArea.
        return landsIntegration.isClaimed(loc);
    }

    @Override
    public boolean canAccess(Player player, Location loc, boolean allowWilderness) {
        return canAccess(player.getUniqueId(), loc, allowWilderness);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean allowWilderness) {
        Area area = findArea(loc);
        if (area == null) return allowWilderness;

        return area.isTrusted(uuid);
    }

    @Override
    public void prefetch(Location loc) throws Throwable {
    }

    private boolean checkFlag(Player p, Location loc, RoleFlag flag) {
        Area area = findArea(loc);
        // No area means deny, so the flag-based checks never succeed in unclaimed land even though
        // canAccess may allow it there.
        if (area == null) return false;

        return area.hasFlag(p, flag, false);
    }
}
