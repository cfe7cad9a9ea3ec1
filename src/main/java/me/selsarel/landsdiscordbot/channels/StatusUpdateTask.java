/*
 * Rotates the Discord bot's status on a two-minute timer, showing queued messages one at a time
 * and otherwise the configured status text. The constructor sets the configured status at once and
 * starts the task. Each run also clears plugin references again when the Lands plugin has no
 * registered listeners.
 */
package me.selsarel.landsdiscordbot.channels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;
import me.selsarel.landsdiscordbot.jda.api.JDA;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

public class StatusUpdateTask extends AsyncTask {
    /**
     * A synchronized list, filled from the server thread and emptied by the timer; messages are
     * taken first-in, first-out.
     */
    private static final List<String> queuedMessages = Collections.synchronizedList(new ArrayList<>());
    private final JDA jda;

    public StatusUpdateTask(Plugin plugin) {
        super(120000, 120000);

        this.jda = LandsDiscordBot.getPlugin().getJda();
        StatusUpdater.updateStatus(jda, LandsDiscordBot.getPlugin().getConfiguration().getString("bot.status.message"), true);

        start();
    }

    public static void queueMessage(String message) {
        queuedMessages.add(message);
    }

    @Override
    public void run() {
        try {
            // Status changes run only once more than four minutes have elapsed on timer 0.
            if (Timers.getElapsed(0, "m") >= 4) {
                String message;
                boolean restartTimer;

                // restartTimer is true only when a queued message is shown, so this method never
                // passes true with the configured text.
                if (queuedMessages.isEmpty()) {
                    // Use the configured status message.
                    message = LandsDiscordBot.getPlugin().getConfiguration().getString("bot.status.message");
                    restartTimer = false;
                } else {
                    // Index 0 holds the oldest queued message.
                    message = queuedMessages.remove(0);
                    restartTimer = true;
                }

                StatusUpdater.updateStatus(jda, message, restartTimer);
            }

            // Clear references if needed.
            if (HandlerList.getRegisteredListeners(Bukkit.getPluginManager().getPlugin("Lands")).isEmpty()) {
                PluginCore.getInstance().clearReferencesAgain();
            }
        } catch (Throwable e) {
            LandsDiscordBot.log(Level.WARNING, "Failed to run utils updater task.");
            e.printStackTrace();
        }
    }

}
