package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.selsarel.bot.Bot;
import me.selsarel.bot.menu.Menu;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * Shared setup of the launcher tests: config.yml with the seed's token and land chat category (and
 * the given edits), the start up to "Successfully enabled.", and waiting for printed lines.
 */
public final class TestServer {
    static final String CATEGORY = "900000000000000200";

    private TestServer() {
    }

    /** {@code edits} are pairs of config.yml text and its replacement. */
    public static Launcher start(Path server, boolean discordSRV, String... edits) throws Exception {
        Launcher launcher = Launcher.start(config(server, edits), discordSRV);
        // The slash commands reach the guild after load() says it is done.
        if (Console.await(line -> line.contains("Successfully enabled."), 60000) == null
                || Console.await(line -> line.startsWith("discord: commands registered in guild"), 10000) == null) {
            launcher.stop();
            throw new AssertionError("the plugin did not finish loading");
        }
        return launcher;
    }

    /** Writes config.yml into the server folder and returns the folder. */
    static Path config(Path server, String... edits) throws Exception {
        Path config = server.resolve("plugins/LandsDiscordBot/config.yml");
        Files.createDirectories(config.getParent());
        String text;
        try (var in = TestServer.class.getResourceAsStream("/config.yml")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("token: token", "token: stand-in-bot-token")
                    .replace("    id: 0", "    id: " + CATEGORY);
        }
        for (int i = 0; i < edits.length; i += 2) text = text.replace(edits[i], edits[i + 1]);
        Files.writeString(config, text);
        return server;
    }

    /** The first printed line that matches, waiting up to 10 seconds. */
    static String await(Predicate<String> match) throws InterruptedException {
        return await(match, 10000);
    }

    static String await(Predicate<String> match, long millis) throws InterruptedException {
        String line = Console.await(match, millis);
        assertNotNull(line);
        return line;
    }

    /** The {@code nth} printed line that matches, waiting up to 10 seconds. */
    static String await(int nth, Predicate<String> match) throws InterruptedException {
        int[] seen = {0};
        return await(line -> match.test(line) && ++seen[0] == nth);
    }

    /** Runs the console lines one after the other. */
    static void commands(Launcher launcher, String... lines) {
        for (String line : lines) launcher.command(line);
    }

    /** Waits up to {@code millis} for a state that no line tells of. */
    static void waitFor(BooleanSupplier state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!state.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(100);
        }
    }

    /**
     * Waits until the member has a menu other than {@code previous}: a menu is taken into the cache
     * after its reply is sent, and a click before that finds none.
     */
    static Menu awaitNewMenu(String memberId, Menu previous) throws InterruptedException {
        long member = Long.parseLong(memberId);
        waitFor(() -> Bot.getInstance().menus.getMenu(member) != null && Bot.getInstance().menus.getMenu(member) != previous, 5000);
        return Bot.getInstance().menus.getMenu(member);
    }

    /** The id in a line "discord: message <id> ...". */
    static String messageId(String line) {
        return line.split(" ")[2];
    }
}
