package me.selsarel.landsdiscordbot.commands;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import me.selsarel.landsdiscordbot.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J14: /landsdiscordbot shows the root help to the console and to a player, admin shows the admin
 * help, a player without the admin permission is refused, an unknown sub command is named.
 */
class HelpCommandTest {

    @Test
    void helpPagesAndPermission(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, false);
        try {
            launcher.command("landsdiscordbot");
            assertNotNull(Console.await(line -> line.equals("[console] ---------- LandsDiscordBot (1/1) ----------"), 5000));
            assertNotNull(Console.await(line -> line.equals("[console] /landsdiscordbot admin <cmd> - Admin commands."), 5000));
            assertNotNull(Console.await(line -> line.equals("[console] Next page: landsdiscordbot help 2"), 5000));

            launcher.command("join alice");
            launcher.command("as alice landsdiscordbot");
            assertNotNull(Console.await(line -> line.equals("[to alice] ---------- LandsDiscordBot (1/1) ----------"), 5000));
            launcher.command("as alice landsdiscordbot admin");
            assertNotNull(Console.await(line -> line.equals("[to alice] You are missing the permission landsdiscordbot.admin.command."), 5000));

            launcher.command("landsdiscordbot admin");
            assertNotNull(Console.await(line -> line.equals("[console] /... about - Shows the version and the update status."), 5000));
            assertNotNull(Console.await(line -> line.equals("[console] /... reload - Reloads the config and language."), 5000));
            launcher.command("landsdiscordbot foo");
            assertNotNull(Console.await(line -> line.equals("[console] There is no subcommand foo. See /landsdiscordbot help"), 5000));
        } finally {
            launcher.stop();
        }
    }
}
