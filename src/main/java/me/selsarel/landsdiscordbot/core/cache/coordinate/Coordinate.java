/*
 * Holds a block position made of a world and integer x, y and z, and serves it through the
 * PositionedBlock accessors. It also supports matching against other positions, deriving chunk
 * indexes, and listing the block's corner points. The coordinates can be changed after
 * construction, but the world cannot.
 */
package me.selsarel.landsdiscordbot.core.cache.coordinate;

import java.util.Collection;

import me.selsarel.landsdiscordbot.core.integration.position.PositionedBlock;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

/**
 * Basis coordinate object.
 */
public class Coordinate implements PositionedBlock {
    protected final World world;
    protected int x;
    protected int y;
    /**
     * Mutable through setPosition, and hashCode depends on them, so an instance must not be moved
     * while it is a key in a hash-based collection.
     */
    protected int z;

    public Coordinate(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Coordinate(Location location) {
        // Uses the block coordinates of the location, so fractional positions are floored to the
        // block they lie in.
        this(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * Adds eight points: x..x+1 by y..y+1 by z..z+1. For example, block (3,64,5) yields x in
     * {3,4}, y in {64,65} and z in {5,6}.
     */
    public void collectCorners(Collection<int[]> collection) {
        // collect the four corners at this height and the one above
        for (int y = this.y; y <= this.y + 1; y++) {
            collection.add(new int[]{x, y, z});
            collection.add(new int[]{x + 1, y, z});
            collection.add(new int[]{x, y, z + 1});
            collection.add(new int[]{x + 1, y, z + 1});
        }
    }

    public boolean isAt(World world, int x, int y, int z) {
        // Compares the world by reference, whereas equals uses World.equals.
        return this.world == world && this.x == x && this.z == z && this.y == y;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Coordinate)) {
            return false;
        }

        Coordinate coordinate = (Coordinate) object;
        // A subclass instance can equal a plain Coordinate, because the check is instanceof and
        // not an exact class match.
        return coordinate.world.equals(this.world) && coordinate.x == this.x && coordinate.z == this.z && coordinate.y == this.y;
    }

    public boolean matchesBlock(int x, int y, int z) {
        // Ignores the world and compares only the numbers.
        return this.x == x && this.z == z && this.y == y;
    }

    @Override
    public int getChunkX() {
        // The arithmetic shift floors toward negative infinity, dividing by 16: x=17 gives 1 and
        // x=-1 gives -1, so negative blocks land in negative chunks.
        return x >> 4;
    }

    @Override
    public int getChunkZ() {
        return z >> 4;
    }

    @Override
    @NotNull
    public Location toLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    @NotNull
    public World getWorld() {
        return this.world;
    }

    @Override
    public int getBlockX() {
        return x;
    }

    @Override
    public int getBlockY() {
        return y;
    }

    @Override
    public int getBlockZ() {
        return z;
    }

    @Override
    public int hashCode() {
        // Uses only x, y and z, so equal numbers in different worlds share a hash but stay unequal
        // under equals. For (1,2,3): 17*31+1=528, then 528*31+2=16370, then 16370*31+3=507473.
        // Large values wrap around silently in int arithmetic.
        int hash = 17;
        hash = hash * 31 + this.x;
        hash = hash * 31 + this.y;
        hash = hash * 31 + this.z;
        return hash;
    }

    public void setPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location asLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        return "Coordinate{" +
                "world=" + this.world +
                ",x=" + this.x +
                ",y=" + this.y +
                ",z=" + this.z +
                '}';
    }
}
