// Stand-in for the server API's boss bar colours (org.bukkit.boss.BarColor); written from its callers.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
