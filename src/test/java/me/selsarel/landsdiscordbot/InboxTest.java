package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.TestServer.await;
import static me.selsarel.landsdiscordbot.TestServer.messageId;

import java.nio.file.Path;

import me.selsarel.bot.menu.Menu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J4: /lands inbox and /nations inbox in a land's or nation's channel page its inbox, with filter
 * buttons that filter by category ("No entries." when none is left); elsewhere the
 * general.chat-channel reply.
 */
class InboxTest {

    @Test
    void inboxInTheChannelsOfALandAndANation(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, true);
        try {
            TestServer.commands(launcher, "lands create Alpha alice", "nations create Empire Alpha", "link alice 900000000000000012",
                    "discord slash alice general lands channel create Alpha");
            await(line -> line.endsWith(" for Alpha."));
            launcher.command("discord slash alice general lands channel create Empire");
            await(line -> line.endsWith(" for Empire."));
            TestServer.commands(launcher, "lands inbox Alpha economy Paid taxes", "lands inbox Alpha war War declared",
                    "lands inbox Alpha members bob joined", "lands inbox Empire war Nation at war");

            launcher.command("discord slash alice Alpha lands inbox");
            String id = messageId(await(line -> line.contains(" sent in #Alpha by Lands, reply to alice's /lands inbox")));
            String embed = "discord: message " + id + " embed: title \"Inbox\" | description \"";
            await(line -> line.startsWith(embed) && line.matches(".*\"[-0-9: ]+ bob joined / [-0-9: ]+ War declared / [-0-9: ]+ Paid taxes / \" \\| field \"Filter\".*"));
            await(line -> line.equals("discord: message " + id + " buttons: [all 🇦] [economy 💰] [members 👥] [war ⚔]"));
            Menu landMenu = TestServer.awaitNewMenu("900000000000000012", null);
            launcher.command("discord click alice " + id + " economy");
            await(line -> line.startsWith(embed) && line.matches(".*\"[-0-9: ]+ Paid taxes / \" \\|.*"));
            launcher.command("discord click alice " + id + " all");
            await(2, line -> line.startsWith(embed) && line.contains("bob joined / ") && line.contains("War declared / "));

            launcher.command("discord slash alice Empire nations inbox");
            String nation = messageId(await(line -> line.contains(" sent in #Empire by Lands, reply to alice's /nations inbox")));
            await(line -> line.startsWith("discord: message " + nation + " embed: title \"Inbox\" | description \"") && line.matches(".*\"[-0-9: ]+ Nation at war / \" \\|.*"));
            // A filter with no messages says so.
            TestServer.awaitNewMenu("900000000000000012", landMenu);
            launcher.command("discord click alice " + nation + " economy");
            await(line -> line.startsWith("discord: message " + nation + " embed: title \"Inbox\" | description \"No entries.\" | field \"Filter\""));

            launcher.command("discord slash alice general lands inbox");
            await(line -> line.contains("reply to alice's /lands inbox (ephemeral, to alice): This command can only be used in the chat channel of a land or nation."));
        } finally {
            launcher.stop();
        }
    }
}
