package me.selsarel.landsdiscordbot.core.integration.provider;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import me.selsarel.landsdiscordbot.core.integration.position.Coordinate;

/**
 * Provider for extra coordinates.
 */
public interface CoordinateProvider {
	/**
	 * If the provider is already loaded and regions are present.
	 */
	boolean isLoaded();
	/**
	 * Refresh all/make initial load of regions.
	 */
	CompletableFuture<Map<Integer, ? extends Coordinate>> loadRegionsAsync();
	/**
	 * Get cached regions.
	 */
	Map<Integer, ? extends Coordinate> getRegions();
}
