package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.LandServer.await;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J7: a linked member's message in a land channel reaches the land's members in game; an unlinked
 * author gets the not-linked reply; the bot's own messages are not relayed.
 */
class DiscordToGameTest {

    @Test
    void linkedMessageReachesLandChat(@TempDir Path server) throws Exception {
        Launcher launcher = LandServer.start(server);
        try {
            launcher.command("lands create North alice_p");
            launcher.command("lands trust North bob_p");
            launcher.command("link alice_p 900000000000000012");
            launcher.command("join alice_p");
            launcher.command("join bob_p");
            LandServer.createChannel(launcher, "alice", "North");

            launcher.command("discord say alice North hello from discord");
            await("[Lands] LAND chat in North (DISCORD), alice_p: hello from discord");
            await("[to bob_p] [North] alice_p: hello from discord");

            launcher.command("discord say carol North who am I");
            await("sent in #North by Lands: <@900000000000000014>, Your Discord account is not linked with a Minecraft account.");
            int[] replies = {0};
            assertNull(Console.await(line -> line.contains("(DISCORD), Lands") || line.contains("who am I") && line.startsWith("[Lands]")
                    || line.contains("is not linked") && ++replies[0] == 2, 2000));
        } finally {
            launcher.stop();
        }
    }
}
