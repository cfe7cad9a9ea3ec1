// Stand-in for the server API's services manager (org.bukkit.plugin.ServicesManager); written from its callers.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
