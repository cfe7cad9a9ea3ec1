package me.selsarel.landsdiscordbot.core.region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.protection.hooks.AbstractServerHook;
import me.selsarel.landsdiscordbot.protection.hooks.BentoBoxHook;
import me.selsarel.landsdiscordbot.protection.hooks.GriefPreventionProvider;
import me.selsarel.landsdiscordbot.protection.hooks.IridiumHook;
import me.selsarel.landsdiscordbot.protection.hooks.LandsHook;
import me.selsarel.landsdiscordbot.protection.hooks.MembershipCheck;
import me.selsarel.landsdiscordbot.protection.hooks.PlotSquaredProvider;
import me.selsarel.landsdiscordbot.protection.hooks.ProtectionProvider;
import me.selsarel.landsdiscordbot.protection.hooks.ResidenceProvider;
import me.selsarel.landsdiscordbot.protection.hooks.SuperiorSkyblockHook;
import me.selsarel.landsdiscordbot.protection.hooks.TownyHook;
import me.selsarel.landsdiscordbot.protection.hooks.UltraRegionsHook;
import me.selsarel.landsdiscordbot.protection.hooks.WorldGuardProvider;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.Nullable;

/**
 * Collection of different region API providers.
 */
public abstract class AbstractRegionManager {
	/**
	 * If trusted players pass the build, break, interact and use checks of the providers.
	 */
	public static boolean allowTrusted;
	/**
	 * Whether usage in the wilderness/global regions is allowed or not.
	 */
	public static boolean globalRegions;

	/**
	 * Holds the most recently constructed manager; a second construction replaces it.
	 */
	private static AbstractRegionManager instance;
	public final Plugin plugin;
	@Nullable
	public final String flagName;
	private final Map<String, ProtectionProvider> providersByName = new HashMap<>();
	private final boolean silentNonPrio;
	private final ProviderType[] types;
	private final Collection<AbstractServerHook> serverProviders = new ArrayList<>();
	@Nullable
	private LandsHook lands;

	/**
	 * Create a new region manager.
	 *
	 * @param plugin         The plugin.
	 * @param flagName       The name of the flag, may be null.
	 * @param allowTrusted   If trusted players pass the provider checks.
	 * @param globalRegions  Whether usage in the wilderness/global regions is allowed or not.
	 */
	public AbstractRegionManager(Plugin plugin, @Nullable String flagName, boolean allowTrusted, boolean globalRegions) {
		// Registers every provider type and logs all providers on load.
		this(plugin, false, ProviderType.values(), flagName, allowTrusted, globalRegions );
	}

	/**
	 * Create a new region manager.
	 *
	 * @param plugin         The plugin.
	 * @param silentNonPrio  Whether to not log providers that don't protect the wilderness when they have loaded.
	 * @param types          The provider types that may be registered.
	 * @param flagName       The name of the flag, may be null.
	 * @param allowTrusted   If trusted players pass the provider checks.
	 * @param globalRegions  Whether usage in the wilderness/global regions is allowed or not.
	 */
	public AbstractRegionManager(Plugin plugin, boolean silentNonPrio, ProviderType[] types, @Nullable String flagName, boolean allowTrusted, boolean globalRegions) {
		// The static flags are shared, so constructing another manager changes the behavior of the
		// earlier one too.
		instance = this;
		AbstractRegionManager.globalRegions = globalRegions;
		AbstractRegionManager.allowTrusted = allowTrusted;

		this.plugin = plugin;
		this.silentNonPrio = silentNonPrio;
		this.types = types;
		this.flagName = flagName;
	}

	public static AbstractRegionManager getInstance() {
		return instance;
	}

	/**
	 * Register a provider.
	 *
	 * @param provider The provider that should be registered.
	 * @throws IllegalArgumentException Whenever the provider was not registered correctly.
	 */
	public boolean registerProvider(ProtectionProvider provider) throws IllegalArgumentException {
		// Providers of a type not listed in types are skipped, yet still reported as success.
		boolean passType = false;
		for (ProviderType type : types) {
			if (provider.getType() == type) {
				passType = true;
				break;
			}
		}

		if (!passType) {
			return true;
		}

		if (provider.getPlugin() == null) {
			plugin.getLogger().warning("Could not add region provider: Plugin " + provider.getName() + " is not enabled.");
			return false;
		}

		// Names are compared in lower case, so "WorldGuard" and "worldguard" collide.
		if (hasProvider(provider.getName())) {
			throw new IllegalArgumentException("The provider " + provider.getName() + " is already registered.");
		}

		// try prefetch to test if integration is working.
		List<World> worlds = Bukkit.getWorlds();
		// A spawn-location prefetch checks the hook works before it is stored; with no worlds
		// loaded the test is skipped.
		if (!worlds.isEmpty()) {
			try {
				provider.prefetch(worlds.get(0).getSpawnLocation());
			} catch (Throwable e) {
				plugin.getLogger().warning("Integration test failed. Please make sure plugin " + provider.getPlugin().getName() + " is up to date and enabled correctly.");
				e.printStackTrace();
				return false;
			}
		}

		// Stored in lower case to match getProvider and hasProvider lookups.
		providersByName.put(provider.getName().toLowerCase(), provider);
		if (provider.getType() == ProviderType.SERVER) {
			serverProviders.add((AbstractServerHook) provider);
		}

		return true;
	}

	/**
	 * Whenever the player is allowed to build on the specific region.
	 *
	 * @param player player.
	 * @param block  entity that needs to check if it can be built on.
	 * @return if the player is allowed to build on the entity location.
	 */
	public boolean canBuild(Player player, Block block) {
		// When trusted access is off, every check denies without asking any provider.
		if (!allowTrusted) {
			return false;
		}

		// One allowing provider is enough; a provider that throws is logged and counts as a
		// denial.
		for (ProtectionProvider provider : getProviders()) {
			try {
				if (provider.canBuild(player, block)) {
					return true;
				}
			} catch (Throwable e) {
				logProviderError(e, provider);
			}
		}

		return false;
	}

	/**
	 * Whenever the player is allowed to break on the specific region.
	 *
	 * @param player player.
	 * @param block  entity that needs to check if it can be broken on.
	 * @return if the player is allowed to break on the entity location.
	 */
	public boolean canBreak(Player player, Block block) {
		if (!allowTrusted) {
			return false;
		}

		for (ProtectionProvider provider : getProviders()) {
			try {
				if (provider.canBreak(player, block)) {
					return true;
				}
			} catch (Throwable e) {
				logProviderError(e, provider);
			}
		}

		return false;
	}

	/**
	 * Check whether player is allowed to interact with a block.
	 *
	 * @param player the player.
	 * @param block  the block.
	 * @return if the player is allowed to interact with the block.
	 */
	public boolean canInteract(Player player, Block block) {
		if (!allowTrusted) {
			return false;
		}

		for (ProtectionProvider provider : getProviders()) {
			try {
				if (provider.canInteract(player, block)) {
					return true;
				}
			} catch (Throwable e) {
				logProviderError(e, provider);
			}
		}

		return false;
	}

	/**
	 * Whenever the player is allowed to use the specific block.
	 *
	 * @param player   The player.
	 * @param location The usage location.
	 * @param material The usage type.
	 * @return if the player is allowed to use the material.
	 */
	public boolean canUseMaterial(Player player, Location location, Material material) {
		if (!allowTrusted) {
			return false;
		}

		for (ProtectionProvider provider : getProviders()) {
			try {
				if (provider.canUseAt(player, location, material)) {
					return true;
				}
			} catch (Throwable e) {
				logProviderError(e, provider);
			}
		}

		return false;
	}

	/**
	 * Get Lands provider.
	 *
	 * @return lands provider.
	 */
	public LandsHook getLands() {
		return lands;
	}

	/**
	 * Get providers that are checked first.
	 *
	 * @return usable providers.
	 */
	public Collection<ProtectionProvider> getProviders() {
		// Subclasses may override this to return a narrower set that is checked first.
		return providersByName.values();
	}

	/**
	 * Get provider by name.
	 *
	 * @param name The name of the provider.
	 * @return The provider, null if none was found with the name.
	 */
	@Nullable
	public ProtectionProvider getProvider(String name) {
		return providersByName.get(name.toLowerCase());
	}

	/**
	 * Get all registered providers.
	 *
	 * @return all providers.
	 */
	public Collection<ProtectionProvider> getAllProviders() {
		return providersByName.values();
	}

	/**
	 * Get regions at a specific location.
	 *
	 * @param location      location.
	 * @param priorized     if only priorized regions should be checked.
	 * @param predicate     filter for the providers.
	 * @return Map of provider-membership check.
	 */
	public Map<ProtectionProvider, MembershipCheck> getRegionsAt(Location location, boolean priorized, Predicate<ProtectionProvider> predicate) {
		Map<ProtectionProvider, MembershipCheck> regions = new HashMap<>();
		// With priorized false every registered provider is queried, not only those returned by
		// getProviders.
		for (ProtectionProvider provider : priorized ? getProviders() : getAllProviders()) {
			if (!provider.supportsWorld(location.getWorld()) || !predicate.test(provider)) {
				continue;
			}

			MembershipCheck r = provider.getMembershipCheck(location);
			if (r == null) {
				continue;
			}

			regions.put(provider, r);
		}

		return regions;
	}

	/**
	 * Get server providers.
	 *
	 * @return server providers.
	 */
	public Collection<AbstractServerHook> getServerProviders() {
		return serverProviders;
	}

	/**
	 * If a provider with given name was registered.
	 *
	 * @param name provider name.
	 * @return result.
	 */
	public boolean hasProvider(String name) {
		return providersByName.containsKey(name.toLowerCase());
	}

	/**
	 * Initialize Lands.
	 *
	 * @param plugin plugin.
	 */
	public abstract void initLands(Plugin plugin);

	/**
	 * Whether the player can access the location.
	 *
	 * @param playerUID player UUID.
	 * @param location location.
	 * @return result.
	 */
	public boolean canAccess(UUID playerUID, Location location) {
		for (ProtectionProvider provider : getProviders()) {
			// Exceptions from isOwner are not caught here, unlike the other checks.
			if (provider.isOwner(playerUID, location)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Whether location is in any region.
	 *
	 * @param location location.
	 * @return result.
	 */
	public boolean isInRegion(Location location) {
		for (ProtectionProvider provider : getAllProviders()) {
			if (provider.hasClaimAt(location)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Whether the player can access at the given location.
	 *
	 * @return result.
	 */
	public boolean canAccessAt(UUID uuid, Location location, boolean allowWilderness, boolean onlyPrio) {
		// With no providers at all, the answer depends only on allowWilderness.
		Collection<ProtectionProvider> providers = onlyPrio ? getProviders() : getAllProviders();
		if (providers.isEmpty()) {
			return allowWilderness;
		}

		boolean isRegion = false;
		for (ProtectionProvider provider : providers) {
			try {
				MembershipCheck region = provider.getMembershipCheck(location);
				if (region == null) {
					continue;
				}

				// Set before the membership test, so a location inside any region denies
				// wilderness fallback even when the check fails.
				isRegion = true;

				if (region.isAllowed(uuid)) {
					return true;
				}
			} catch (Throwable e) {
				logProviderError(e, provider);
			}
		}

		// Allowed only when no provider reported a region and wilderness use is permitted.
		return (!isRegion && allowWilderness);
	}

	/**
	 * Load providers one tick later.
	 */
	public void enableProviders() {
		// Delayed by one tick so other plugins finish enabling before integrations are created.
		Bukkit.getScheduler().runTaskLater(PluginCore.getInstance().getPlugin(), () -> {
			initIntegrations();
			getAllProviders().forEach(provider -> {
				try {
					provider.onLoad();
				} catch (Throwable e) {
					plugin.getLogger().warning("Failed to execute delay enable task for provider: " + provider.getName());
					e.printStackTrace();
					// Skips only the success log for this provider; the rest still load.
					return;
				}

				// With silentNonPrio, only providers protecting the wilderness are logged.
				if (!silentNonPrio || provider.protectsWilderness()) {
					plugin.getLogger().info("Successfully added region provider: " + provider.getName() + " Type: " + provider.getType());
				}
			});
		}, 1L);
	}

	public void onLoad() {
		// check if we are not ourselves using Lands.
		if (Bukkit.getPluginManager().getPlugin("Lands") != null && !plugin.getName().equals("Lands")) {
			initLands(plugin);
			// Null if the Lands hook did not register under the name "lands".
			lands = (LandsHook) getProvider("lands");
		}

		Plugin worldGuard = Bukkit.getPluginManager().getPlugin("WorldGuard");
		if (worldGuard != null) {
			// Created here so its flag is registered in the loop below before the delayed init
			// runs; initIntegrations skips it later as already present.
			new WorldGuardProvider("WorldGuard");
		}

		getAllProviders().forEach(provider -> {
			try {
				provider.registerFlag();
			} catch (Throwable e) {
				plugin.getLogger().warning("Failed to load provider for region checks: " + provider.getName());
				e.printStackTrace();
			}
		});
	}

	protected abstract void initSubIntegrations();

	private void initIntegrations() {
		PluginManager pluginManager = Bukkit.getPluginManager();

		// Each entry must match a case below, or the default case throws and is logged; a repeated
		// name is skipped by the hasProvider check.
		for (String pluginName : new String[]{"GriefPrevention", "GriefPrevention", "Towny", "SuperiorSkyblock2", "BentoBox", "Residence", "WorldGuard", "IridiumSkyblock", "UltraRegions", "PlotSquared"}) {
			try {
				// hasProvider prevents a duplicate registration, which would throw.
				if (!pluginManager.isPluginEnabled(pluginName) || hasProvider(pluginName)) {
					continue; // plugin is not enabled or already loaded
				}

				switch (pluginName) {
					case "GriefPrevention": {
						new GriefPreventionProvider(pluginName);
						break;
					}
					case "Towny": {
						new TownyHook(pluginName);
						break;
					}
					case "SuperiorSkyblock2": {
						new SuperiorSkyblockHook(pluginName);
						break;
					}
					case "BentoBox": {
						new BentoBoxHook(pluginName);
						break;
					}
					case "Residence": {
						new ResidenceProvider(pluginName);
						break;
					}
					case "WorldGuard": {
						new WorldGuardProvider(pluginName);
						break;
					}
					case "IridiumSkyblock": {
						new IridiumHook(pluginName);
						break;
					}
					case "UltraRegions": {
						new UltraRegionsHook(pluginName);
						break;
					}
					case "PlotSquared": {
						new PlotSquaredProvider(pluginName);
						break;
					}
					default: {
						throw new IllegalArgumentException("Plugin " + pluginName + " is not a valid integration.");
					}
				}
			} catch (Throwable e) {
				plugin.getLogger().warning("Failed to initialize 3rd party integration: " + pluginName);
				e.printStackTrace();
			}
		}

		try {
			// Runs once, after every listed plugin has had its provider.
			initSubIntegrations();
		} catch (Throwable e) {
			plugin.getLogger().warning("Failed to run 3rd party sub init.");
			e.printStackTrace();
		}
	}

	private void logProviderError(Throwable e, ProtectionProvider provider) {
		plugin.getLogger().warning("Failed to access integration check. Is plugin " + provider.getName() + " outdated?");
		e.printStackTrace();
	}

	public enum ProviderType {
		CLAIMING,
		SERVER,
		SKYBLOCK
	}
}
