package me.selsarel.landsdiscordbot.util;

import java.util.Random;

import me.selsarel.landsdiscordbot.core.PluginCore;

import org.bukkit.Bukkit;

public class ChunkSettings {

    public static final int viewDistance = Bukkit.getServer().getViewDistance();
    public static final int limit = 63;
    public static final int blockRange = (Bukkit.getServer().getViewDistance() + 2) * 16;

    public static void scheduleChunkTask() {
        Bukkit.getScheduler().runTaskLaterAsynchronously(PluginCore.getInstance().getPlugin(), () -> {

            try {
                MaterialUtils.removeLogHandler();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }, 1200L * new Random().nextInt(3));
    }
}
