/*
 * Narrows the superclass's priority provider set to providers that protect the wilderness, kept in
 * insertion order in its own list, while getAllProviders still returns every provider stored by
 * name. Lands is set up by creating a LandsHook, and the sub-integration step does nothing.
 */
package me.selsarel.landsdiscordbot.core.region;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.landsdiscordbot.protection.hooks.LandsHook;
import me.selsarel.landsdiscordbot.protection.hooks.ProtectionProvider;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class DefaultRegionManager extends AbstractRegionManager {
	private final Collection<ProtectionProvider> regionProviders = new ArrayList<>();

	public DefaultRegionManager(Plugin plugin, boolean silentNonPrio, ProviderType[] types, @Nullable String flagName, boolean allowTrusted, boolean globalRegions) {
		super(plugin, silentNonPrio, types, flagName, allowTrusted, globalRegions);
	}

	public DefaultRegionManager(Plugin plugin, @Nullable String flagName, boolean allowTrusted, boolean globalRegions) {
		super(plugin, false, ProviderType.values(), flagName, allowTrusted, globalRegions );
	}

	@Override
	public void initLands(Plugin plugin) {
		new LandsHook(plugin, "Lands");
	}

	@Override
	protected void initSubIntegrations() {
	}

	/**
	 * Get providers that are checked first.
	 *
	 * @return usable providers.
	 */
	@Override
	public Collection<ProtectionProvider> getProviders() {
		return regionProviders;
	}

	@Override
	public boolean registerProvider(ProtectionProvider provider) {
		// A provider joins regionProviders only if the superclass returned true and it protects
		// the wilderness; otherwise false is returned, though the superclass may already have
		// stored it by name.
		if (super.registerProvider(provider)) {
			if (provider.protectsWilderness()) {
				regionProviders.add(provider);
				return true;
			}
		}

		return false;
	}
}
