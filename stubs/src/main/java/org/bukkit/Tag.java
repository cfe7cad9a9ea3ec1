// Stand-in for the server API's material tag (org.bukkit.Tag); written from its callers.
package org.bukkit;

import java.util.Set;

public interface Tag<T> {
    Tag<Material> FLOWERS = Set::of;
    Tag<Material> CROPS = Set::of;
    Tag<Material> SAPLINGS = Set::of;

    Set<T> getValues();
}
