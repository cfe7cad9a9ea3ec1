/*
 * Answers protection checks from Towny town ownership. A location belongs to a town when its town
 * block resolves to one, and anywhere else counts as unclaimed. Break, build, interact and
 * canUseAt all pass allowWilderness false, so outside towns they deny, and inside a town only its
 * residents pass. isOwner is always false and protectsWilderness reports false.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.WorldCoord;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TownyHook extends ProtectionProvider {

    public TownyHook(String providerName) {
        super(providerName, false);
        register();
    }

    @Override
    public AbstractRegionManager.@NotNull ProviderType getType() {
        return AbstractRegionManager.ProviderType.CLAIMING;
    }

    @Override
    public boolean isOwner(UUID uuid, Location loc) {
        // No owner test is made; every caller gets false.
        return false;
    }

    @Override
    public void prefetch(Location loc) throws Throwable {
        findTown(loc);
    }

    @Override
    public boolean hasClaimAt(Location loc) {
        // True only when the location's town block resolves to a town.
        return findTown(loc) != null;
    }

    @Override
    public boolean canAccess(Player p, Location l, boolean allowWilderness) {
        return canAccess(p.getUniqueId(), l, allowWilderness);
    }

    @Override
    public boolean canAccess(UUID uuid, Location loc, boolean allowWilderness) {
        Town t = findTown(loc);
        if (t == null) return allowWilderness;

        // Residents are resolved through Towny before the town membership test.
        return t.hasResident(TownyAPI.getInstance().getResident(uuid));
    }

    @Override
    public boolean canBreak(Player p, Block b) {
        // Passes false for the wilderness flag, so breaking a block outside any town is denied.
        return canAccess(p, b.getLocation(), false);
    }

    @Override
    public boolean canBuild(Player p, Block b) {
        return canAccess(p, b.getLocation(), false);
    }

    @Override
    public boolean canUseAt(Player p, Location loc, Material material) {
        return canAccess(p, loc, false);
    }

    @Override
    public boolean canInteract(Player p, Block b) {
        return canAccess(p, b.getLocation(), false);
    }

    @Override
    public boolean protectsWilderness() {
        return false;
    }

    @Override
    public @Nullable MembershipCheck getMembershipCheck(Location loc) {
        Town town = findTown(loc);

        // The town is captured when the check is built and is reused by every isAllowed call.
        return town == null ? null : new MembershipCheck() {

            @Override
            public boolean isAllowed(UUID uuid) {
                return town.hasResident(TownyAPI.getInstance().getResident(uuid));
            }
        };
    }

    private Town findTown(Location loc) {
        try {
            // The location is mapped to a Towny world coordinate; a NotRegisteredException from
            // either the town block lookup or the town lookup means no town owns it, and null is
            // returned.
            WorldCoord coord = WorldCoord.parseWorldCoord(loc);
            TownBlock block = coord.getTownBlock();
            return block.getTown();
        } catch (NotRegisteredException e) {
            return null;
        }
    }
}
