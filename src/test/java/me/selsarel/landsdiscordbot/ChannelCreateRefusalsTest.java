package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.TestServer.await;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J5: /lands channel create refuses an unknown name, an unlinked member, a member who is not the
 * owner, a land that has a channel, the categories.land-chat.max reached, and text and voice both off.
 */
class ChannelCreateRefusalsTest {

    @Test
    void refusals(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, true, "max: 50", "max: 1");
        try {
            TestServer.commands(launcher, "lands create Alpha alice", "lands create Beta bob",
                    "link alice 900000000000000012", "link bob 900000000000000013", "join alice", "join bob");
            // The owner's name comes from the player-name cache, which takes in the online players.
            for (String player : new String[]{"alice", "bob"}) {
                UUID uuid = Bukkit.getOfflinePlayer(player).getUniqueId();
                TestServer.waitFor(() -> PluginCore.getInstance().getPlayerDataCache().isLoaded(uuid), 5000);
            }

            create(launcher, "alice", "Nowhere", "There is no land or nation called Nowhere.");
            create(launcher, "carol", "Alpha", "Your Discord account is not linked with a Minecraft account. Link your account in game with /discord link.");
            create(launcher, "bob", "Alpha", "Only the owner of Alpha (alice) can do this, bob.");
            launcher.command("discord slash alice general lands channel create Alpha");
            String channel = await(line -> line.startsWith("discord: channel #Alpha (text, in Land chats, id ")).replaceAll(".*id (\\d+)\\).*", "$1");
            await(line -> line.endsWith(": Created <#" + channel + "> for Alpha."));
            create(launcher, "alice", "Alpha", "Alpha already has a channel: <#" + channel + ">");
            create(launcher, "bob", "Beta", "There are already 1 channels, the maximum.");

            // The administrator turns both channel kinds off and reloads the config.
            Path config = server.resolve("plugins/LandsDiscordBot/config.yml");
            Files.writeString(config, Files.readString(config).replace("max: 1", "max: 50").replace("text: true", "text: false"));
            LandsDiscordBot.getPlugin().getConfiguration().reload();
            create(launcher, "bob", "Beta", "Channel creation has been disabled by an administrator.");
        } finally {
            launcher.stop();
        }
    }

    private static void create(Launcher launcher, String member, String name, String reply) throws InterruptedException {
        launcher.command("discord slash " + member + " general lands channel create " + name);
        await(line -> line.endsWith("reply to " + member + "'s /lands channel create " + name + " (ephemeral, to " + member + "): " + reply));
    }
}
