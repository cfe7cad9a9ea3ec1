/*
 * Base type for the adapters that let the bot ask a land-protection plugin about ownership,
 * access, building and breaking at a location. Each instance is tied to the server plugin of the
 * same name, which also fixes its identity. Subclasses register themselves with the shared region
 * manager once built. Optional abilities such as flags, area checks, world limits and break rules
 * have permissive defaults that subclasses override.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import java.util.Objects;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProtectionProvider {

    protected final String providerName;

    protected final Plugin plugin;
    protected final boolean supportsOnlyLand;

    public ProtectionProvider(String name, boolean supportsOnlyLand) {
        this.providerName = name;
        this.supportsOnlyLand = supportsOnlyLand;
        // null when no plugin with this name is loaded.
        this.plugin = Bukkit.getPluginManager().getPlugin(name);
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public String getName() {
        return providerName;
    }

    @Override
    public int hashCode() {
        // Hashes and compares by the looked-up plugin only, so two providers created for the same
        // plugin are equal, and so are any two whose plugin was not found.
        return Objects.hashCode(plugin);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ProtectionProvider)) {
            return false;
        }

        ProtectionProvider provider = (ProtectionProvider) obj;
        return Objects.equals(provider.plugin, this.plugin);
    }

    public abstract boolean isOwner(UUID playerUID, Location location);

    public boolean hasFlag() {
        return false;
    }

    public abstract void prefetch(Location location) throws Throwable;

    public abstract boolean hasClaimAt(Location location);

    /**
     * @param player         player
     * @param location       the location
     * @param allowWilderness if true, then the method should return true in case there is no claim here
     */
    public abstract boolean canAccess(Player player, Location location, boolean allowWilderness);

    /**
     * @param uuid User's UUID.
     */
    public abstract boolean canAccess(UUID uuid, Location location, boolean allowWilderness);

    public abstract boolean canBreak(Player player, Block block);

    public abstract boolean canBuild(Player player, Block block);

    public boolean isAdvanced() {
        return false;
    }

    public abstract boolean canUseAt(Player player, Location location, Material type);

    public abstract boolean canInteract(Player player, Block block);

    public abstract boolean protectsWilderness();

    public abstract @NotNull AbstractRegionManager.ProviderType getType();

    public boolean canModifyArea(@Nullable Player player,
            me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos1,
            me.selsarel.landsdiscordbot.core.integration.position.Coordinate pos2) {
        // The default lets any area change through; providers that can detect overlapping claims
        // override it.
        return true;
    }

    public void registerFlag() {
    }

    public abstract @Nullable MembershipCheck getMembershipCheck(Location location);

    public boolean supportsWorld(World world) {
        return true;
    }

    public boolean canInteract(Player player, Location location, boolean allowWilderness) {
        // By default, interaction reuses the access rule for the same location.
        return canAccess(player, location, allowWilderness);
    }

    /**
     * @param playerUID player to check for.
     * @param location  location where
     * @return true if it is breakable
     */
    public boolean canBreakAt(UUID playerUID, Location location) {
        return true;
    }

    public void onLoad() {
    }

    /**
     * Subclasses call this last in their constructors. Their field initializers run only after
     * this base constructor returns, so registering from here would hand out a provider with unset
     * fields.
     */
    protected void register() {
        AbstractRegionManager.getInstance().registerProvider(this);
    }

}
