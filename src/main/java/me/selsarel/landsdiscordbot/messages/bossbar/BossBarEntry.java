/*
 * Pairs a boss bar with its message and registry key. BossBarMessage sets pendingRemoval when it
 * schedules removal, and setProgress clears the flag so that the scheduled task keeps the bar.
 * remove hides the bar from all viewers and unregisters its key from the server.
 */
package me.selsarel.landsdiscordbot.messages.bossbar;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BossBar;

public class BossBarEntry {

    public final NamespacedKey key;
    public final BossBar bossBar;
    public final BossBarMessage message;
    protected boolean pendingRemoval;

    public BossBarEntry(BossBarMessage message, NamespacedKey key, BossBar bossBar) {
        this.bossBar = bossBar;
        this.message = message;
        this.key = key;
    }

    public void updateTitle(String[] placeholders, String[] values) {
        bossBar.setTitle(StringUtils.replaceEach(message.message, placeholders, values));
    }

    public void remove() {
        bossBar.removeAll();
        Bukkit.removeBossBar(key);
    }

    public void setProgress(double progress) {
        pendingRemoval = false;
        bossBar.setProgress(progress);
    }
}
