package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J1: with the seed's token (and a list written on one line, which is kept) the bot logs in, load()
 * finishes, /lands and /nations are registered in the guild, the bot is renamed and watches the status
 * message; stop writes the player cache.
 */
class StartStopTest {

    @Test
    void logsInRegistersCommandsAndStops(@TempDir Path server) throws Exception {
        Path config = server.resolve("plugins/LandsDiscordBot/config.yml");
        Files.createDirectories(config.getParent());
        try (var in = StartStopTest.class.getResourceAsStream("/config.yml")) {
            Files.writeString(config, new String(in.readAllBytes()).replace("token: token", "token: stand-in-bot-token")
                    .replace("name: Lands", "name: Land Keeper").replace("message: your lands", "message: the lands")
                    .replace("landsdiscordbot_list:\n    - ldb", "landsdiscordbot_list: [ldb]"));
        }
        Launcher launcher = Launcher.start(server, false);
        try {
            assertNotNull(Console.await(line -> line.contains("Successfully enabled."), 30000));
            // The list written on one line is kept as it is, with no template item under it.
            assertTrue(Files.readString(config).contains("landsdiscordbot_list: [ldb]\nchannels:"));
            assertNotNull(Console.await(line -> line.startsWith("discord: commands registered in guild Lands Server: /lands") && line.contains("/nations"), 10000));
            assertNotNull(Console.await(line -> line.equals("discord: bot renamed to Land Keeper"), 10000));
            assertNotNull(Console.await(line -> line.startsWith("discord: presence online, watching the lands"), 10000));
            // No DiscordSRV and no other plugin's link manager: the Default stays and is warned of.
            assertNotNull(Console.await(line -> line.equals("[WARNING] [LandsDiscordBot] No link manager, like DiscordSRV, detected. Some functionality won't be available."), 10000));
        } finally {
            launcher.stop();
        }
        assertTrue(Files.exists(server.resolve("plugins/LandsDiscordBot/Data/playercache.json")));
        assertNotNull(Console.await(line -> line.contains("discord: stand-in stopped"), 5000));
    }
}
