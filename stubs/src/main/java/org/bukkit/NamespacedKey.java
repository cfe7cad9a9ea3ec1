// Stand-in for the server API's namespaced key (org.bukkit.NamespacedKey); written from its callers.
package org.bukkit;

import org.bukkit.plugin.Plugin;

/** A key in a plugin's namespace: {@code plugin:key}, lower-cased. */
public final class NamespacedKey {
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        this.key = (plugin.getName() + ":" + key).toLowerCase();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey && ((NamespacedKey) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
