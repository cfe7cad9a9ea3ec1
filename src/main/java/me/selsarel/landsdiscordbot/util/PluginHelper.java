package me.selsarel.landsdiscordbot.util;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.util.event.ExecutableEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class PluginHelper {

    public static boolean enabled = true;

    public static CompletableFuture<String> checkForUpdate(boolean message) {
        return PluginHelper.checkVersionAsync(message, PluginCore.getInstance().getLogger(), PluginCore.getInstance().getSettings().getPluginId(), PluginCore.getInstance().getPlugin().getDescription().getVersion());
    }


     public static int[] parseVersion(String version) {
        if (PluginCore.getInstance().getPlugin().getDescription().getVersion().equals(version)) return new int[0];

        String[] data = version.split("\\.");
        try {
            return new int[]{Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2])};
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return new int[0];
        }
    }

    public static void startConsoleReminder(String msg) {
        Bukkit.getScheduler().runTaskTimerAsynchronously(PluginCore.getInstance().getPlugin(), () -> Bukkit.getConsoleSender().sendMessage(ChatColor.RED + msg), 0, 40);
    }


      public static CompletableFuture<String> checkVersionAsync(boolean message, Logger logger, String pluginId, String currentVersion) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                String newVersion = IoUtils.readUrl("https://api.spigotmc.org/legacy/update.php?resource=" + pluginId);
                int result = PluginHelper.compareVersions(currentVersion, newVersion);

                if (result == 1) {
                    if (message) logger.info("There is a new version available: " + newVersion);
                    return newVersion;
                } else {
                    if (message) logger.info("You're using the latest version.");
                    return currentVersion;
                }
            } catch (Throwable ex) {
                return currentVersion;
            }
        });
    }

    public static boolean callEventSafely(org.bukkit.event.Event event) {
        try {
            Bukkit.getPluginManager().callEvent(event);
            if (event instanceof org.bukkit.event.Cancellable && ((org.bukkit.event.Cancellable) event).isCancelled()) {
                if (PluginCore.getInstance().getConfiguration().getBoolean("logging.api-events")) {
                    PluginCore.getInstance().logInfo("Event " + event.getEventName() + " has been cancelled by a 3rd party plugin. Event: " + event.toString());
                }

                return true;
            }

            // Executable events
            if (event instanceof ExecutableEvent) {
                ((ExecutableEvent) event).tick();
            }
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to call event: " + event.toString(), e);
        }

        return false;
    }


     public static int compareVersions(String old, String current) {

        String[] o = old.split("\\.");
        String[] c = current.split("\\.");

        if (o.length > c.length) {
            return 0;
        }

        try {
            int major_old = Integer.parseInt(o[0]);
            int major_current = Integer.parseInt(c[0]);
            int minor_old = Integer.parseInt(o[1]);
            int minor_current = Integer.parseInt(c[1]);
            int patch_old = Integer.parseInt(o[2]);
            int patch_current = Integer.parseInt(c[2]);

            int result_major = Integer.compare(major_current, major_old);
            if (result_major != 0) return result_major;

            int result_minor = Integer.compare(minor_current, minor_old);
            if (result_minor != 0) return result_minor;

            int result_patch = Integer.compare(patch_current, patch_old);
            if (result_patch == 0) return 0;

            return result_patch;
        } catch (NumberFormatException e) {
            Bukkit.getLogger().warning("Failed to compare versions " + old + " vs. " + current);
            e.printStackTrace();
            return 0;
        }

    }
}
