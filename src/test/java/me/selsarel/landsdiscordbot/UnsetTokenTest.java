package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J1: the first start writes config.yml; with the token still "token" the plugin says so four
 * times and disables itself.
 */
class UnsetTokenTest {

    @Test
    void firstStartWritesConfigAndDisables(@TempDir Path server) throws Exception {
        Launcher launcher = Launcher.start(server, false);
        try {
            int[] told = {0};
            assertNotNull(Console.await(line -> line.contains("You did not set the bot token yet in config. Please edit: bot.token") && ++told[0] == 4, 20000));
            assertNotNull(Console.await(line -> line.contains("Disabling plugin."), 5000));
            launcher.command(""); // runs on the main thread after the task that disables the plugin
            Path config = server.resolve("plugins/LandsDiscordBot/config.yml");
            assertTrue(Files.readString(config).contains("token: token"));
            assertFalse(Bukkit.getPluginManager().isPluginEnabled("LandsDiscordBot"));
        } finally {
            launcher.stop();
        }
    }
}
