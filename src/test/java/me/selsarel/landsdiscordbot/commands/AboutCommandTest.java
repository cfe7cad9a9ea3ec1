package me.selsarel.landsdiscordbot.commands;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import me.selsarel.landsdiscordbot.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J14: admin about prints the version, the latest version from the update check (the seed's 1.0.1)
 * and whether the language has third-party placeholders.
 */
class AboutCommandTest {

    @Test
    void showsVersionAndUpdate(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, false);
        try {
            launcher.command("landsdiscordbot admin about");
            assertNotNull(Console.await(line -> line.equals("[console] Version: 1.0.0 Latest: 1.0.1"), 10000));
            assertNotNull(Console.await(line -> line.equals("[console] Language contains 3rd party placeholders: No"), 5000));
        } finally {
            launcher.stop();
        }
    }
}
