// Stand-in for the server API's boss bar styles (org.bukkit.boss.BarStyle); written from its callers.
package org.bukkit.boss;

public enum BarStyle {
    SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
