/*
 * Maps protection checks onto IridiumSkyblock islands found by location. Break and build go
 * through checkPermission, which consults a named island permission and falls back to membership
 * access when that name is unknown; interact and canUseAt rely only on the island member list.
 * findIsland turns an empty lookup into null, and each caller picks its own answer for null: the
 * wilderness flag, false for ownership, or no membership check. prefetch does no work.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import com.iridium.iridiumskyblock.Permission;
import com.iridium.iridiumskyblock.api.IridiumSkyblockAPI;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IridiumHook extends ProtectionProvider {

    private final IridiumSkyblockAPI api = IridiumSkyblockAPI.getInstance();

    public IridiumHook(String providerName) {
        super(providerName, true);
        register();
    }

    @Override
    public boolean canBreak(Player p, Block b) {
        return checkPermission(p, b.getLocation(), "blockBreak");
    }

    @Override
    public boolean canBuild(Player p, Block b) {
        return checkPermission(p, b.getLocation(), "blockPlace");
    }

    @Override
    public boolean canInteract(Player p, Block b) {
        return canAccess(p, b.getLocation(), true);
    }

    @Override
    public boolean canUseAt(Player p, Location loc, Material material) {
        return canAccess(p, loc, false);
    }

    @Nullable
    @Override
    public MembershipCheck getMembershipCheck(Location loc) {
        Island island = findIsland(loc);
        // The island is captured now, so later isAllowed calls test that island's members even if
        // the island at the location changes.
        return island == null ? null : new MembershipCheck() {

            @Override
            public boolean isAllowed(UUID uuid) {
                List<User> members = island.getMembers();
                for (User user : members) {
                    if (user.getUuid().equals(uuid)) return true;
                }

                return false;
            }
        };
    }

    public Island findIsland(Location loc) {
        // Returns null when no island covers the location.
        return IridiumSkyblockAPI.getInstance().getIslandViaLocation(loc).orElse(null);
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        Island island = findIsland(loc);
        return island != null && island.getOwner().getUuid().equals(uuid);
    }

    @Override
    public boolean protectsWilderness() {
        return true;
    }

    @Override
    public AbstractRegionManager.@NotNull ProviderType getType() {
        return AbstractRegionManager.ProviderType.SKYBLOCK;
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

        // Linear scan of the island's members; a UUID not in the list is denied, and the owner
        // passes only if the member list holds them.
        List<User> members = island.getMembers();
        for (User user : members) {
            if (user.getUuid().equals(uuid)) return true;
        }

        return false;
    }

    @Override
    public void prefetch(Location loc) throws Throwable {
    }

    /**
     * Outside any island both paths allow the action: the fallback passes allowWilderness true,
     * and the island-null case returns true directly. Example: breaking a block where there is no
     * island returns true whether or not the blockBreak permission exists.
     */
    private boolean checkPermission(Player player, Location loc, String name) {
        Optional<Permission> perm = api.getPermissions(name);
        if (!perm.isPresent()) return canAccess(player, loc, true);

        Island island = findIsland(loc);

        return island == null || api.getIslandPermission(island, api.getUser(player), perm.get(), name);
    }
}
