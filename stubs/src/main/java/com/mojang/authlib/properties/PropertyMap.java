// Stand-in for authlib (com.mojang.authlib.properties.PropertyMap); compile only, written from its callers.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> properties = new HashMap<>();

    public boolean put(String key, Property property) {
        return properties.computeIfAbsent(key, k -> new ArrayList<>()).add(property);
    }

    public Collection<Property> get(String key) {
        return properties.getOrDefault(key, Collections.emptyList());
    }
}
