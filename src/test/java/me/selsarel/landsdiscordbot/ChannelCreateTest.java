package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.TestServer.await;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J5: /lands channel create, by the linked owner or an administrator, makes the text and voice
 * channels in the land chat category with the topic, overrides for each trusted linked member and
 * @everyone denied, and writes Data/channels.json.
 */
class ChannelCreateTest {

    @Test
    void ownerAndAdministratorCreateChannels(@TempDir Path server) throws Exception {
        Path file = server.resolve("plugins/LandsDiscordBot/Data/channels.json");
        Launcher launcher = TestServer.start(server, true, "voice: false", "voice: true");
        try {
            TestServer.commands(launcher, "lands create Alpha alice", "lands trust Alpha bob", "nations create Empire Alpha",
                    "link alice 900000000000000012", "link bob 900000000000000013", "link carol 900000000000000014", "link root 900000000000000011");

            launcher.command("discord slash alice general lands channel create Alpha");
            String text = await(line -> line.startsWith("discord: channel #Alpha (text, in Land chats, id ")).replaceAll(".*id (\\d+)\\).*", "$1");
            await(line -> line.equals("discord: topic of #Alpha set to \"Chat of this land.\""));
            String voice = await(line -> line.startsWith("discord: channel #alpha-voice (voice, in Land chats, id ")).replaceAll(".*id (\\d+)\\).*", "$1");
            for (String channel : new String[]{"#Alpha", "#alpha-voice"}) {
                for (String member : new String[]{"alice", "bob"}) {
                    await(line -> line.equals("discord: permissions of " + channel + " for " + member
                            + ": allow VIEW_CHANNEL,SEND_MESSAGES,EMBED_LINKS,ATTACH_FILES,READ_MESSAGE_HISTORY,USE_APPLICATION_COMMANDS deny -"));
                }
                await(line -> line.equals("discord: permissions of " + channel + " for @everyone: allow - deny VIEW_CHANNEL"));
            }
            await(line -> line.endsWith("reply to alice's /lands channel create Alpha (ephemeral, to alice): Created <#" + text + "> for Alpha."));
            TestServer.waitFor(() -> read(file).contains("{\"id\":" + text + ",\"id_voice\":" + voice + ",\"holder\":1}"), 5000);

            // admin is an administrator in Discord, linked with a player who owns nothing.
            launcher.command("discord slash admin general lands channel create Empire");
            await(line -> line.equals("discord: topic of #Empire set to \"Chat of this nation.\""));
            await(line -> line.contains("reply to admin's /lands channel create Empire (ephemeral, to admin): Created <#") && line.endsWith("> for Empire."));
            TestServer.waitFor(() -> read(file).contains("\"nations\":[{\"id\":"), 5000);

            launcher.command("discord show");
            String alpha = await(line -> line.startsWith("discord: channel #Alpha (text, in Land chats") && line.contains(") topic \""));
            assertTrue(alpha.contains("topic \"Chat of this land.\"") && alpha.contains("alice allow") && alpha.contains("bob allow") && !alpha.contains("carol"), alpha);
        } finally {
            launcher.stop();
        }
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
