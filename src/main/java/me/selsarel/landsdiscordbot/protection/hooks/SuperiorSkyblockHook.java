/*
 * Checks SuperiorSkyblock islands at a location. Break, build and interact look up an island
 * privilege by name on each call and need both an island and that privilege for the player, so
 * they deny outside islands. Access and membership allow the island owner, any member and any coop
 * player, and leave non-island locations to the wilderness flag. findIsland is the single lookup
 * that every island check shares.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandPrivilege;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SuperiorSkyblockHook extends ProtectionProvider {

    public SuperiorSkyblockHook(String providerName) {
        super(providerName, true);
        register();
    }

    @Override
    public boolean canBreak(Player p, Block b) {
        // The privilege is fetched by name before the island is checked, even when there is no
        // island at the block.
        return hasPrivilege(p, b, IslandPrivilege.getByName("BREAK"));
    }

    @Override
    public boolean canBuild(Player p, Block b) {
        return hasPrivilege(p, b, IslandPrivilege.getByName("BUILD"));
    }

    @Override
    public boolean canInteract(Player p, Block b) {
        return hasPrivilege(p, b, IslandPrivilege.getByName("INTERACT"));
    }

    @Override
    public boolean canUseAt(Player p, Location loc, Material material) {
        return canAccess(p, loc, false);
    }

    @Nullable
    @Override
    public MembershipCheck getMembershipCheck(Location loc) {
        Island island = findIsland(loc);
        // Captures the island found now; later isAllowed calls test that island even if the island
        // at the location changes.
        return island == null ? null : new MembershipCheck() {
            @Override
            public boolean isAllowed(UUID uuid) {
                // The owner is matched by UUID first, which skips the player wrapper lookup.
                if (island.getOwner().getUniqueId().equals(uuid)) return true;

                SuperiorPlayer player = SuperiorSkyblockAPI.getPlayer(uuid);
                return island.isMember(player) || island.isCoop(player);
            }
        };
    }

    @Override
    public AbstractRegionManager.@NotNull ProviderType getType() {
        return AbstractRegionManager.ProviderType.SKYBLOCK;
    }

    @Override
    public boolean supportsWorld(World world) {
        // Only worlds the grid reports as island worlds are supported.
        return SuperiorSkyblockAPI.getGrid().isIslandsWorld(world);
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        Island island = findIsland(loc);
        if (island == null) return false;
        return island.getOwner().getUniqueId().equals(uuid);
    }

    @Override
    public boolean protectsWilderness() {
        return true;
    }

    @Override
    public boolean hasClaimAt(Location loc) {
        return findIsland(loc) != null;
    }

    @Override
    public boolean canAccess(Player player, Location loc, boolean allowWilderness) {
        return canAccess(player.getUniqueId(), loc, allowWilderness);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean allowWilderness) {
        Island island = findIsland(loc);
        if (island == null) return allowWilderness;

        if (island.getOwner().getUniqueId().equals(uuid)) return true;

        SuperiorPlayer player = SuperiorSkyblockAPI.getPlayer(uuid);
        // Either membership or coop status is enough; for example, a coop player who is not a
        // member is allowed.
        return island.isMember(player) || island.isCoop(player);
    }

    @Override
    public void prefetch(Location loc) throws Throwable {
        // Same lookup the checks use; the result is discarded.
        findIsland(loc);
    }

    private boolean hasPrivilege(Player p, Block b, IslandPrivilege privilege) {
        Island island = findIsland(b.getLocation());
        // No island means false, regardless of the protectsWilderness setting.
        return island != null && island.hasPermission(SuperiorSkyblockAPI.getPlayer(p), privilege);
    }

    private Island findIsland(Location loc) {
        return SuperiorSkyblockAPI.getIslandAt(loc);
    }
}
