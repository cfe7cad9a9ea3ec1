// Stand-in for the server API's registered service provider (org.bukkit.plugin.RegisteredServiceProvider); written from its callers.
package org.bukkit.plugin;

public interface RegisteredServiceProvider<T> {
    T getProvider();
}
