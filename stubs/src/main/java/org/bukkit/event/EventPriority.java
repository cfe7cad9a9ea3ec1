// Stand-in for the server API's handler priorities (org.bukkit.event.EventPriority); written from its callers.
package org.bukkit.event;

/** Handlers run in this order, MONITOR last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
