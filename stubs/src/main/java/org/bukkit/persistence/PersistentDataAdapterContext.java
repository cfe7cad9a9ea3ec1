// Stand-in for the server API's persistent data context (org.bukkit.persistence.PersistentDataAdapterContext); written from its callers.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
}
