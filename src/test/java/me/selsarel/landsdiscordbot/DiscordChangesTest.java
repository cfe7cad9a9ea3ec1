package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.LandServer.await;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J11: a linked member joining the guild gets overrides on the channels of their lands and of those
 * lands' nations (also through a land without a channel); a land channel deleted in Discord clears
 * its slot, and the land's entry goes once both channels are gone.
 */
class DiscordChangesTest {

    @Test
    void joiningMemberAndDeletedChannels(@TempDir Path server) throws Exception {
        Launcher launcher = LandServer.start(server);
        try {
            launcher.command("lands create West alice_p");
            launcher.command("lands create East bob_p");
            launcher.command("nations create Realm East");
            launcher.command("lands trust West dave_p");
            launcher.command("lands trust East dave_p");
            launcher.command("link alice_p 900000000000000012");
            launcher.command("link bob_p 900000000000000013");
            launcher.command("link dave_p 900000000000000015");
            LandServer.createChannel(launcher, "alice", "West");
            LandServer.createChannel(launcher, "bob", "Realm");

            launcher.command("discord join dave");
            await("permissions of #West for dave: allow VIEW_CHANNEL");
            await("permissions of #west-voice for dave: allow VIEW_CHANNEL");
            await("permissions of #Realm for dave: allow VIEW_CHANNEL");
            await("permissions of #realm-voice for dave: allow VIEW_CHANNEL");

            launcher.command("discord delete West");
            TestServer.await(line -> line.matches("discord: channel #West \\(text, .*\\) deleted"));
            launcher.command("discord slash alice general lands channel create West");
            await("West already has a channel: west-voice");
            launcher.command("discord delete west-voice");
            TestServer.await(line -> line.matches("discord: channel #west-voice \\(voice, .*\\) deleted"));
            launcher.command("discord slash alice general lands channel create West");
            TestServer.await(2, line -> line.contains("Created <#") && line.endsWith(" for West."));
        } finally {
            launcher.stop();
        }
    }
}
