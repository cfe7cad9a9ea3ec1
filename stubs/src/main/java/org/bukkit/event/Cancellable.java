// Stand-in for the server API's cancellable event (org.bukkit.event.Cancellable); written from its callers.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
