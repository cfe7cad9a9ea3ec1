package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J12: with DiscordSRV its account links are the link manager, and a minute later the channel task
 * loads the channels.json a first run wrote (skipping entries whose channel or holder is gone) and
 * syncs each channel's overrides to the trusted linked members.
 */
class DiscordSrvLinkingTest {

    @Test
    void loadsTheSavedChannelsAndSyncsThem(@TempDir Path server) throws Exception {
        Path file = server.resolve("plugins/LandsDiscordBot/Data/channels.json");
        String id;
        Launcher launcher = TestServer.start(server, true);
        try {
            TestServer.await(line -> line.equals("[INFO] [LandsDiscordBot] Enabled DiscordSRV functionality."));
            for (String line : new String[]{"lands create Alpha alice", "lands trust Alpha bob",
                    "link alice 900000000000000012", "link bob 900000000000000013", "link carol 900000000000000014"}) {
                launcher.command(line);
            }
            // Discord keeps the channel the first run made, here with an override for carol, who is
            // not trusted; the stand-in starts from its seed, so the channel is made again here. The
            // file is read when the task runs, so it is written now.
            TextChannel channel = LandsDiscordBot.getPlugin().getJda().getCategoryById(TestServer.CATEGORY).createTextChannel("Alpha").complete();
            channel.upsertPermissionOverride(channel.getGuild().getMemberById("900000000000000014")).grant(Permission.VIEW_CHANNEL).complete();
            id = channel.getId();
            Files.writeString(file, "{\"lands\":[{\"id\":" + id + ",\"holder\":1},{\"id\":1,\"holder\":1}],\"nations\":[{\"id\":" + id + ",\"holder\":9}]}");

            TestServer.await(line -> line.equals("discord: permissions of #Alpha for carol removed"), 75000);
            TestServer.await(line -> line.startsWith("discord: permissions of #Alpha for alice: allow VIEW_CHANNEL"));
            TestServer.await(line -> line.startsWith("discord: permissions of #Alpha for bob: allow VIEW_CHANNEL"));
            TestServer.await(line -> line.equals("discord: permissions of #Alpha for @everyone: allow - deny VIEW_CHANNEL"));
            assertEquals(1, LandsDiscordBot.getPlugin().getChannelsManager().getChannelCount());
        } finally {
            launcher.stop();
        }
        String kept = "{\"lands\":[{\"id\":" + id + ",\"holder\":1}],\"nations\":[]}";
        TestServer.waitFor(() -> {
            try {
                return Files.readString(file).equals(kept);
            } catch (java.io.IOException e) {
                return false;
            }
        }, 5000);
    }
}
