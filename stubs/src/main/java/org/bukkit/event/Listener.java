// Stand-in for the server API's listener marker (org.bukkit.event.Listener); written from its callers.
package org.bukkit.event;

public interface Listener {
}
