package me.selsarel.landsdiscordbot.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import me.selsarel.landsdiscordbot.TestServer;
import me.selsarel.landsdiscordbot.core.PluginCore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J14: admin reload reads config.yml again (here a new general.language, then a sounds section and
 * options whose names differ after an underscore) and that language file, whose changed message is
 * used afterwards.
 */
class ReloadCommandTest {

    @Test
    void reloadsConfigAndLanguage(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, false);
        try {
            Path config = server.resolve("plugins/LandsDiscordBot/config.yml");
            String text = Files.readString(config);
            Path language = config.resolveSibling("Language");
            Files.writeString(language.resolve("en-GB.yml"), Files.readString(language.resolve("en-US.yml"))
                    .replace("'&cThere is no subcommand {command}. See &e/{cmd}'", "'&cNo such subcommand: {command}'"));
            Files.writeString(config, text.replace("language: en-US", "language: en-GB"));

            launcher.command("landsdiscordbot admin reload");
            assertNotNull(Console.await(line -> line.equals("[console] Reloading Config and Language"), 5000));
            assertNotNull(Console.await(line -> line.contains("Config and language successfully reloaded."), 5000));
            launcher.command("landsdiscordbot foo");
            assertNotNull(Console.await(line -> line.equals("[console] No such subcommand: foo"), 5000));

            // Sounds in the sounds section are named without the "_sound" suffix; options that differ
            // after an underscore keep their own names.
            Files.writeString(config, Files.readString(config) + "sounds:\n  click: BLOCK_ANVIL_HIT\n  teleport:\n    countdown: ENTITY_PLAYER_LEVELUP\n"
                    + "limits:\n  max_lands: 3\n  max_claims: 5\n");
            launcher.command("landsdiscordbot admin reload");
            int[] reloads = {0};
            assertNotNull(Console.await(line -> line.contains("Config and language successfully reloaded.") && ++reloads[0] == 2, 5000));
            assertNotNull(PluginCore.getInstance().getConfiguration().getSound("click"));
            assertNotNull(PluginCore.getInstance().getConfiguration().getSound("teleport.countdown"));
            assertEquals(3, PluginCore.getInstance().getConfiguration().getInt("limits.max_lands"));
            assertEquals(5, PluginCore.getInstance().getConfiguration().getInt("limits.max_claims"));
        } finally {
            launcher.stop();
        }
    }
}
