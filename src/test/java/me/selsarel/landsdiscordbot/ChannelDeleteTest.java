package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.TestServer.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J6: /lands channel delete, with a land's name or inside its channel, deletes the text and voice
 * channels and the entry; an unknown name, another owner's land and a channel of no land are refused.
 */
class ChannelDeleteTest {

    @Test
    void deletesByNameAndInTheChannel(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, true, "voice: false", "voice: true");
        try {
            TestServer.commands(launcher, "lands create Alpha alice", "lands create Beta bob",
                    "link alice 900000000000000012", "link bob 900000000000000013", "discord slash alice general lands channel create Alpha");
            await(line -> line.endsWith(" for Alpha."));
            launcher.command("discord slash bob general lands channel create Beta");
            await(line -> line.endsWith(" for Beta."));

            delete(launcher, "alice", "general", "Nowhere", "There is no land or nation called Nowhere.");
            delete(launcher, "bob", "general", "Alpha", "Only the owner of Alpha (");
            delete(launcher, "alice", "general", "", "This command can only be used in the chat channel of a land or nation.");
            delete(launcher, "alice", "general", "Alpha", "Deleted the channel of Alpha.");
            await(line -> line.startsWith("discord: channel #Alpha (text, in Land chats, id ") && line.endsWith(") deleted"));
            await(line -> line.startsWith("discord: channel #alpha-voice (voice, in Land chats, id ") && line.endsWith(") deleted"));

            // Inside its own channel there is no reply: the channel goes.
            launcher.command("discord slash bob Beta lands channel delete");
            await(line -> line.startsWith("discord: channel #Beta (text, in Land chats, id ") && line.endsWith(") deleted"));
            await(line -> line.startsWith("discord: channel #beta-voice (voice, in Land chats, id ") && line.endsWith(") deleted"));
            assertEquals(0, LandsDiscordBot.getPlugin().getChannelsManager().getChannelCount());
        } finally {
            launcher.stop();
        }
    }

    private static void delete(Launcher launcher, String member, String channel, String name, String reply) throws InterruptedException {
        String command = ("lands channel delete " + name).trim();
        launcher.command("discord slash " + member + " " + channel + " " + command);
        await(line -> line.contains("reply to " + member + "'s /" + command + " (ephemeral, to " + member + "): " + reply));
    }
}
