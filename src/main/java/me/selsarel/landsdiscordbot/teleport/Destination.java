/*
 * Holds an immutable copy of a position (world, coordinates, yaw, pitch) for use as a teleport
 * target and as a hash key. The constructors copy the values out of a Location or take raw
 * coordinates, the hash is computed once since no field changes, and toLocation builds a fresh
 * Location from them.
 */
package me.selsarel.landsdiscordbot.teleport;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;

public class Destination {
    private final double posX;
    private final double posY;
    private final double posZ;
    private final float yaw;
    private final float pitch;
    private final World world;
    /**
     * Computed once in each constructor from the same fields that equals compares.
     */
    private final int hashCache;

    public Destination(Location location) {
        this.world = location.getWorld();
        this.posX = location.getX();
        this.posY = location.getY();
        this.posZ = location.getZ();
        this.yaw = location.getYaw();
        this.pitch = location.getPitch();
        this.hashCache = Objects.hash(world, posX, posY, posZ, yaw, pitch);
    }

    /**
     * Raw coordinates get a fixed yaw of 90 and pitch of 0.
     */
    public Destination(World world, double x, double y, double z) {
        this.world = world;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.yaw = 90;
        this.pitch = 0;
        this.hashCache = Objects.hash(world, posX, posY, posZ, yaw, pitch);
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return posX;
    }

    public double getY() {
        return posY;
    }

    public double getZ() {
        return posZ;
    }

    public Location toLocation() {
        // A new Location on each call, so callers may change it without affecting this
        // destination.
        return new Location(world, this.posX, this.posY, this.posZ, this.yaw, this.pitch);
    }

    @Override
    public int hashCode() {
        return this.hashCache;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Destination)) {
            return false;
        }

        Destination other = (Destination) obj;
        // Double.compare and Float.compare treat NaN as equal to NaN and 0.0 as different from
        // -0.0, matching the boxed hashes that Objects.hash uses; world may be null and is
        // compared with Objects.equals.
        return Objects.equals(world, other.world) && Double.compare(posX, other.posX) == 0 && Double.compare(posY, other.posY) == 0
                && Double.compare(posZ, other.posZ) == 0 && Float.compare(yaw, other.yaw) == 0 && Float.compare(pitch, other.pitch) == 0;
    }
}
