// Stand-in for the server API's location (org.bukkit.Location); written from its callers.
package org.bukkit;

/** A place in a world. */
public class Location {
}
