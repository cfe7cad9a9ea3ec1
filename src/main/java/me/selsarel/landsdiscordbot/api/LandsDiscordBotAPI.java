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
     * Sets the link manager on the server thread; the future tells whether it was set.
     */
    public static CompletableFuture<Boolean> setLinkManagerAsync(Linkmanager linkmanager) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        Bukkit.getScheduler().runTask(LandsDiscordBot.getPlugin(), () -> {
            try {
                LandsDiscordBot.getPlugin().setLinkmanager(linkmanager);
                result.complete(true);
            } catch (Throwable e) {
                e.printStackTrace();
                result.complete(false);
            }
        });
        return result;
    }
}
