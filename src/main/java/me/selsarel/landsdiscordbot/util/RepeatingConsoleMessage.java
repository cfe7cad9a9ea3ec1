package me.selsarel.landsdiscordbot.util;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class RepeatingConsoleMessage {

    private RepeatingConsoleMessage() {
    }

    public static void scheduleRepeatingMessage(String msg, int delay, int interval) {
        new AsyncTask(1000L*delay, 1000L*interval) {
            @Override
            public void run() {
                Bukkit.getConsoleSender().sendMessage("[" + PluginCore.getInstance().getPlugin().getName() + "] " + ChatColor.RED + msg);
            }
        }.start();
    }
}
