package me.selsarel.landsdiscordbot;

import java.nio.file.Path;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;

import org.bukkit.Bukkit;

import standin.launcher.Launcher;

/**
 * The relay tests' start on top of {@link TestServer}: DiscordSRV, #announcements and voice channels
 * set; land channels made with /lands channel create; waiting for lines that contain a text.
 */
final class LandServer {

    private LandServer() {
    }

    static Launcher start(Path server) throws Exception {
        Launcher launcher = TestServer.start(server, true, "announcements: 0", "announcements: 900000000000000201", "voice: false", "voice: true");
        TestServer.await(line -> line.contains("Enabled DiscordSRV functionality."));
        return launcher;
    }

    /** The member runs /lands channel create in #general; returns once both channels have their overrides. */
    static void createChannel(Launcher launcher, String member, String name) throws InterruptedException {
        launcher.command("discord slash " + member + " general lands channel create " + name);
        TestServer.await(line -> line.contains("Created <#") && line.endsWith(" for " + name + "."));
        await("permissions of #" + name.toLowerCase() + "-voice for @everyone");
    }

    /** The first printed line that contains the text, waiting up to 10 seconds. */
    static String await(String text) throws InterruptedException {
        return TestServer.await(line -> line.contains(text));
    }

    /** The {@code nth} printed line that contains the text. */
    static String await(String text, int nth) throws InterruptedException {
        return TestServer.await(nth, line -> line.contains(text));
    }

    /** Waits until the plugin's player cache has the player's name (it takes online players' names every 3 seconds). */
    static void awaitName(String player) throws InterruptedException {
        UUID uuid = Bukkit.getOfflinePlayer(player).getUniqueId();
        TestServer.waitFor(() -> player.equals(PluginCore.getInstance().getPlayerDataCache().getName(uuid)), 10000);
    }
}
