package me.selsarel.landsdiscordbot.protection.hooks;

import me.selsarel.landsdiscordbot.core.region.AbstractRegionManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Base for server-wide region hooks; the false flag passed up differs from the claiming and
 * skyblock hooks, and the type is always SERVER.
 */
public abstract class AbstractServerHook extends ProtectionProvider {
    public AbstractServerHook(String providerName) {
        super(providerName, false);
    }

    /**
     * Check whether the player is allowed to be at the specific location.
     *
     * @param player   - player.
     * @param location - location to check.
     * @return - true if allowed.
     */
    public abstract boolean isAllowedAt(Player player, Location location);

    @Override
    public AbstractRegionManager.@NotNull ProviderType getType() {
        return AbstractRegionManager.ProviderType.SERVER;
    }

    /**
     * Subclasses receive the flag object to set; its expected type is not fixed here.
     */
    public abstract void setFlag(Object flag);
}
