package me.selsarel.landsdiscordbot.api;

import java.util.concurrent.CompletableFuture;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.api.manager.Linkmanager;

import org.bukkit.Bukkit;

/**
 * Entry points for other plugins.
 */
public final class LandsDiscordBotAPI {

    private LandsDiscordBotAPI() {
    }

    /**
     * Sets the link manager on the server thread once the bot has loaded (another plugin calls this
     * from its onEnable); the future tells whether it was set and the channel task started.
     */
    public static CompletableFuture<Boolean> setLinkManagerAsync(Linkmanager linkmanager) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        setWhenLoaded(linkmanager, result);
        return result;
    }

    /** Tries again each tick until load() has run: the channel task needs the core it starts. */
    private static void setWhenLoaded(Linkmanager linkmanager, CompletableFuture<Boolean> result) {
        Bukkit.getScheduler().runTask(LandsDiscordBot.getPlugin(), () -> {
            if (LandsDiscordBot.getPlugin().getDatabase() == null) {
                setWhenLoaded(linkmanager, result);
                return;
            }
            try {
                LandsDiscordBot.getPlugin().setLinkmanager(linkmanager);
                result.complete(true);
            } catch (Throwable e) {
                e.printStackTrace();
                result.complete(false);
            }
        });
    }
}
