package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;

import org.bukkit.Bukkit;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * Starts the launcher with DiscordSRV and the seed's token, the land chats category, #announcements
 * and voice channels set in config.yml; makes land channels with /lands channel create.
 */
final class LandServer {

    private LandServer() {
    }

    static Launcher start(Path server) throws Exception {
        Path config = server.resolve("plugins/LandsDiscordBot/config.yml");
        Files.createDirectories(config.getParent());
        try (var in = LandServer.class.getResourceAsStream("/config.yml")) {
            Files.writeString(config, new String(in.readAllBytes()).replace("token: token", "token: stand-in-bot-token")
                    .replace("announcements: 0", "announcements: 900000000000000201")
                    .replace("    id: 0", "    id: 900000000000000200").replace("voice: false", "voice: true"));
        }
        Launcher launcher = Launcher.start(server, true);
        assertNotNull(Console.await(line -> line.contains("Enabled DiscordSRV functionality."), 30000));
        assertNotNull(Console.await(line -> line.startsWith("discord: commands registered"), 10000));
        return launcher;
    }

    /** The member runs /lands channel create in #general; returns once both channels have their overrides. */
    static void createChannel(Launcher launcher, String member, String name) throws InterruptedException {
        launcher.command("discord slash " + member + " general lands channel create " + name);
        assertNotNull(Console.await(line -> line.contains("Created <#") && line.endsWith(" for " + name + "."), 10000));
        String voice = "permissions of #" + name.toLowerCase() + "-voice for @everyone";
        assertNotNull(Console.await(line -> line.contains(voice), 10000));
    }

    /** Waits for a line that contains the text. */
    static String await(String text) throws InterruptedException {
        return await(text, 1);
    }

    /** Waits for the {@code count}th line that contains the text. */
    static String await(String text, int count) throws InterruptedException {
        int[] seen = {0};
        return Console.await(line -> line.contains(text) && ++seen[0] == count, 10000);
    }

    /** Waits until the plugin's player cache has the player's name (it takes online players' names every 3 seconds). */
    static void awaitName(String player) throws InterruptedException {
        UUID uuid = Bukkit.getOfflinePlayer(player).getUniqueId();
        for (int i = 0; i < 100 && !player.equals(PluginCore.getInstance().getPlayerCacheOrScheduler().getName(uuid)); i++) {
            Thread.sleep(100);
        }
    }
}
