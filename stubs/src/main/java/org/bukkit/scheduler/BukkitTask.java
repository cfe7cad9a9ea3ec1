// Stand-in for the server API's scheduled task (org.bukkit.scheduler.BukkitTask); written from its callers.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
