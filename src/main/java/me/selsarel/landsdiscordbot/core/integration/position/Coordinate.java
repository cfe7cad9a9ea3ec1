package me.selsarel.landsdiscordbot.core.integration.position;

import com.google.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a simple coordinate with a world.
 */
public class Coordinate {
	public final World world;
	public int blockX;
	public int blockY;
	public int blockZ;

	public Coordinate(World world, int x, int y, int z) {
		this.world = world;
		this.blockX = x;
		this.blockY = y;
		this.blockZ = z;
	}

	/**
	 * World is compared here but not mixed into hashCode, so equal coordinates in different worlds
	 * share a hash bucket.
	 */
	@Override
	public final boolean equals(final Object object) {
		if (!(object instanceof Coordinate)) {
			return false;
		}
		Coordinate coordinate = (Coordinate) object;
		// Throws NullPointerException if the other coordinate was built with a null world.
		return coordinate.world.equals(this.world) && coordinate.blockX == this.blockX && coordinate.blockZ == this.blockZ && coordinate.blockY == this.blockY;
	}

	/**
	 * Ignores the world, so a match in another world also returns true.
	 */
	public final boolean isAt(int x, int y, int z) {
		return blockX == x && blockZ == z && blockY == y;
	}

	/**
	 * Get chunk x coordinate.
	 *
	 * @return chunk x.
	 */
	public final int getChunkX() {
		// Arithmetic shift floors toward negative infinity, so block -1 gives chunk -1 and block
		// 17 gives chunk 1.
		return blockX >> 4;
	}


	/**
	 * Get chunk z coordinate.
	 *
	 * @return chunk z.
	 */
	public final int getChunkZ() {
		return blockZ >> 4;
	}

	/**
	 * Get bukkit location.
	 *
	 * @return bukkit location to this coordinate.
	 */
	@NotNull
	public final Location toLocation() {
		return new Location(world, blockX, blockY, blockZ);
	}

	@NotNull
	public final World getWorld() {
		return world;
	}

	public final int getBlockX() {
		return blockX;
	}

	public final int getBlockY() {
		return blockY;
	}

	public final int getBlockZ() {
		return blockZ;
	}

	/**
	 * Get hash code.
	 *
	 * @return hash.
	 */
	@Override
	public final int hashCode() {
		// Fields are mutable, so changing the position of a coordinate held in a hash set or map
		// key loses it.
		int hash = 17;
		hash = hash * 31 + this.blockX;
		hash = hash * 31 + this.blockY;
		hash = hash * 31 + this.blockZ;
		return hash;
	}

	/**
	 * If the chunk belonging to this coordinate is loaded.
	 *
	 * @return is loaded.
	 */
	public final boolean isChunkLoaded() {
		// Uses the same shift as getChunkX and getChunkZ so the loaded check matches those chunk
		// numbers.
		return this.world.isChunkLoaded(this.blockX >> 4, this.blockZ >> 4);
	}

	/**
	 * Set position of coordinate.
	 *
	 * @param newX X
	 * @param newY Y
	 * @param newZ Z
	 */
	public final void setPosition(int newX, int newY, int newZ) {
		// Changes equality and hash, so remove the coordinate from hashed collections before
		// moving it.
		this.blockX = newX;
		this.blockY = newY;
		this.blockZ = newZ;
	}

	/**
	 * Convert coordinate to JSON format.
	 *
	 * @return json.
	 */
	@NotNull
	public JsonObject toJson() {
		JsonObject j = new JsonObject();
		j.addProperty("world", world.getName());
		j.addProperty("x", blockX);
		j.addProperty("y", blockY);
		j.addProperty("z", blockZ);
		return j;
	}

	@Nullable
	public static Coordinate fromJson(JsonObject j) {
		// Throws if any of the keys "world", "x", "y" or "z" is absent; returns null only when the
		// named world is not loaded.
		World world = Bukkit.getWorld(j.get("world").getAsString());
		if (world == null) {
			return null;
		}

		return new Coordinate(world, j.get("x").getAsInt(), j.get("y").getAsInt(), j.get("z").getAsInt());
	}

	public final Location toBukkitLocation() {
		return new Location(this.world, this.blockX, this.blockY, this.blockZ);
	}

	public final boolean matches(World world, int x, int y, int z) {
		return this.world.equals(world) && blockX == x && blockY == y && blockZ == z;
	}

	@Override
	public final String toString() {
		return "Coordinate{" + "world=" + this.world +
				       ",x=" + this.blockX +
				       ",y=" + this.blockY +
				       ",z=" + this.blockZ +
				       '}';
	}
}
