// Stand-in for the server API's boss bar flags (org.bukkit.boss.BarFlag); written from its callers.
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG
}
