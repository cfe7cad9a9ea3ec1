package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.LandServer.await;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Console;
import standin.launcher.Launcher;

/**
 * J8: land chat from the game becomes an embed in the land's channel, with the sender's role (the
 * entry role for a visitor), their name, head and the land's colour; chat from Discord is not sent back.
 */
class GameToDiscordTest {

    @Test
    void landChatBecomesEmbed(@TempDir Path server) throws Exception {
        Launcher launcher = LandServer.start(server);
        try {
            launcher.command("lands create North alice_p");
            launcher.command("link alice_p 900000000000000012");
            launcher.command("join alice_p");
            launcher.command("join carol_p");
            LandServer.createChannel(launcher, "alice", "North");
            LandServer.awaitName("alice_p");
            LandServer.awaitName("carol_p");
            String colour = String.format("colour #%06x", LandsDiscordBot.getPlugin().getLands().getLand("North").getWebMapFillColor());

            launcher.command("lands chat North alice_p hello from game");
            await("embed: author \"Owner alice_p\" icon https://crafatar.com/avatars/"
                    + Bukkit.getOfflinePlayer("alice_p").getUniqueId() + " | description \"hello from game\" | " + colour);
            launcher.command("lands chat North carol_p just visiting");
            await("embed: author \"Member carol_p\" icon https://crafatar.com/avatars/"
                    + Bukkit.getOfflinePlayer("carol_p").getUniqueId() + " | description \"just visiting\" | " + colour);

            launcher.command("discord say alice North from discord");
            await("[Lands] LAND chat in North (DISCORD), alice_p: from discord");
            assertNull(Console.await(line -> line.contains("description \"from discord\""), 2000));
        } finally {
            launcher.stop();
        }
    }
}
