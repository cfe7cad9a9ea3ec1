package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.TestServer.await;
import static me.selsarel.landsdiscordbot.TestServer.messageId;

import java.nio.file.Path;

import me.selsarel.bot.menu.Menu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J2-J3: /lands top and /nations top: the holders ranked by the current sorting, a button per
 * sorting that re-ranks, and previous/next past one page.
 */
class TopTest {
    private static final String ALICE = "900000000000000012";

    @Test
    void landsAndNationsTop(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, false);
        try {
            for (int i = 1; i <= 11; i++) launcher.command("lands create Land" + i + " owner" + i);
            TestServer.commands(launcher, "lands trust Land11 owner1", "lands trust Land11 owner2", "lands balance Land5 900",
                    "nations create Empire Land11", "nations create Kingdom Land1", "nations add Kingdom Land2");

            launcher.command("discord slash alice general lands top");
            String id = messageId(await(line -> line.startsWith("discord: message ") && line.contains(" sent in #general by Lands, reply to alice's /lands top")));
            String embed = "discord: message " + id + " embed: title ";
            await(line -> line.startsWith(embed + "\"Top: Members\" | description \"#1 Land11 - 3 members / #2 Land1 - 1 members / #3 Land10 - 1 members")
                    && line.contains("#10 Land8 - 1 members / \" | footer \"Page 1 of 2.\""));
            await(line -> line.equals("discord: message " + id + " buttons: [land_members 👥] [land_balance 💰] [previous ⬅ \"Previous page\" disabled] [next ➡ \"Next page\"]"));

            Menu top = TestServer.awaitNewMenu(ALICE, null);
            launcher.command("discord click alice " + id + " next");
            await(line -> line.startsWith(embed + "\"Top: Members\" | description \"#11 Land9 - 1 members / \" | footer \"Page 2 of 2.\""));
            launcher.command("discord click alice " + id + " previous");
            await(2, line -> line.startsWith(embed + "\"Top: Members\" | description \"#1 Land11") && line.contains("\"Page 1 of 2.\""));
            launcher.command("discord click alice " + id + " land_balance");
            await(line -> line.startsWith(embed + "\"Top: Balance\" | description \"#1 Land5 - $900.00 / #2 Land1 - $0.00") && line.contains("\"Page 1 of 2.\""));

            launcher.command("discord slash alice general nations top");
            String nations = messageId(await(line -> line.startsWith("discord: message ") && line.contains(" sent in #general by Lands, reply to alice's /nations top")));
            String nationEmbed = "discord: message " + nations + " embed: title ";
            await(line -> line.startsWith(nationEmbed + "\"Top: Members\" | description \"#1 Empire - 3 members / #2 Kingdom - 2 members / \" | footer \"Page 1 of 1.\""));
            await(line -> line.equals("discord: message " + nations + " buttons: [nation_members 👥] [nation_lands 🏰]"));
            TestServer.awaitNewMenu(ALICE, top);
            launcher.command("discord click alice " + nations + " nation_lands");
            await(line -> line.startsWith(nationEmbed + "\"Top: Lands\" | description \"#1 Kingdom - 2 lands / #2 Empire - 1 lands / \" | footer \"Page 1 of 1.\""));
        } finally {
            launcher.stop();
        }
    }
}
