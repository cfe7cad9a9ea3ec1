/*
 * Sets the bot's Discord presence to a watching activity with the given text and returns early on
 * empty text. Timer 0 is reset to the current time only when restartTimer is set and the presence
 * update did not throw.
 */
package me.selsarel.landsdiscordbot.channels;

import java.util.logging.Level;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.jda.api.JDA;
import me.selsarel.landsdiscordbot.jda.api.entities.Activity;

public class StatusUpdater {

    public static void updateStatus(final JDA jda, final String message, final boolean restartTimer) {
        if (message.isEmpty()) {
            return;
        }

        try {
            jda.getPresence().setActivity(Activity.of(Activity.ActivityType.WATCHING, message));
        } catch (Throwable e) {
            LandsDiscordBot.log(Level.WARNING, "Failed to update custom status.");
            e.printStackTrace();
            return;
        }

        if (restartTimer) Timers.startTimer(0);
    }

}
