package me.selsarel.landsdiscordbot.core.integration.position;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a block with world and coordinate position.
 */
public interface PositionedBlock {
	/**
	 * Get chunk x coordinate.
	 *
	 * @return chunk x.
	 */
	int getChunkX();
	/**
	 * Get chunk z coordinate.
	 *
	 * @return chunk z.
	 */
	int getChunkZ();
	/**
	 * Getters match those of Coordinate, so Coordinate can satisfy this contract without changes.
	 */
	int getBlockY();
	int getBlockZ();
	int getBlockX();
	@NotNull
	World getWorld();
	/**
	 * Get bukkit location for this position.
	 *
	 * @return bukkit location.
	 */
	@NotNull
	Location toLocation();
}
