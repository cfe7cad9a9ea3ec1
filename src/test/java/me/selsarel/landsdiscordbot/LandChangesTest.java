package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.LandServer.await;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;
import java.nio.file.Path;

import me.selsarel.landsdiscordbot.channels.LandChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Member;
import me.selsarel.landsdiscordbot.jda.api.entities.VoiceChannel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J9: trusting and untrusting a player adds and removes their overrides (the text one also when the
 * voice channel has none); a nation's trusted lands change its channel's overrides; renaming renames
 * the channels at once or after the cooldown; deleting deletes them.
 */
class LandChangesTest {

    @Test
    void landAndNationChangesReachTheirChannels(@TempDir Path server) throws Exception {
        Launcher launcher = LandServer.start(server);
        try {
            launcher.command("lands create North alice_p");
            launcher.command("lands create South carol_p");
            launcher.command("nations create Realm North");
            launcher.command("link alice_p 900000000000000012");
            launcher.command("link bob_p 900000000000000013");
            launcher.command("link carol_p 900000000000000014");
            LandServer.createChannel(launcher, "alice", "North");
            LandServer.createChannel(launcher, "alice", "Realm");
            LandsDiscordBot bot = LandsDiscordBot.getPlugin();
            LandChannel north = bot.getChannelsManager().getChannel(bot.getLands().getLand("North"));
            LandChannel realm = bot.getChannelsManager().getChannel(bot.getLands().getNation("Realm"));

            launcher.command("lands trust North bob_p");
            await("permissions of #North for bob: allow VIEW_CHANNEL");
            await("permissions of #north-voice for bob: allow VIEW_CHANNEL");
            // Someone took bob's voice override away in Discord; untrusting still removes the text one.
            Guild guild = north.getGuild();
            VoiceChannel voice = guild.getVoiceChannelById(north.getVoiceChannel().getIdLong());
            Member bob = guild.getMemberById(900000000000000013L);
            TestServer.waitFor(() -> voice.getPermissionOverride(bob) != null, 5000);
            voice.getPermissionOverride(bob).delete().complete();
            launcher.command("lands untrust North bob_p");
            await("permissions of #North for bob removed");

            launcher.command("nations add Realm South");
            // The sync puts carol's overrides twice on each channel; the removal below needs them in place.
            await("permissions of #Realm for carol: allow VIEW_CHANNEL", 2);
            await("permissions of #realm-voice for carol: allow VIEW_CHANNEL", 2);
            launcher.command("nations remove Realm South");
            await("permissions of #Realm for carol removed");
            await("permissions of #realm-voice for carol removed");

            Thread.sleep(1000); // the syncs above touch the channels last
            Field lastUpdate = LandChannel.class.getDeclaredField("lastUpdate");
            lastUpdate.setAccessible(true);
            lastUpdate.setLong(north, 0); // never touched: no cooldown
            lastUpdate.setLong(realm, System.currentTimeMillis() - 295000); // 10 s of the cooldown left
            launcher.command("lands rename North Nordland");
            await("channel #North renamed to #nordland");
            await("channel #north-voice renamed to #nordland-voice");
            launcher.command("nations rename Realm Empire");
            assertNull(Console.await(line -> line.contains("renamed to #empire"), 4000));
            await("channel #Realm renamed to #empire");
            await("channel #realm-voice renamed to #empire-voice");

            launcher.command("nations delete Empire");
            TestServer.await(line -> line.matches("discord: channel #empire \\(text, .*\\) deleted"));
            TestServer.await(line -> line.matches("discord: channel #empire-voice \\(voice, .*\\) deleted"));
            launcher.command("lands delete Nordland");
            TestServer.await(line -> line.matches("discord: channel #nordland \\(text, .*\\) deleted"));
            TestServer.await(line -> line.matches("discord: channel #nordland-voice \\(voice, .*\\) deleted"));
        } finally {
            launcher.stop();
        }
    }
}
