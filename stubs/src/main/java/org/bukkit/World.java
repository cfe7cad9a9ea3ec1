// Stand-in for the server API's world (org.bukkit.World); written from its callers.
package org.bukkit;

public interface World {
    String getName();
}
