// Stand-in for the server API's click type (org.bukkit.event.inventory.ClickType); written from its callers.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    RIGHT,
    MIDDLE,
    DROP
}
