package me.selsarel.landsdiscordbot;

import static me.selsarel.landsdiscordbot.LandServer.await;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

import me.selsarel.landsdiscordbot.channels.Timers;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J10: a broadcast is posted in #announcements and queued as the next status; an inbox message is
 * posted in the land's channel; the status task shows the queued message once 4 minutes have passed.
 */
class AnnouncementsTest {

    @Test
    void broadcastAndInboxArePostedAndStatusRotates(@TempDir Path server) throws Exception {
        Launcher launcher = LandServer.start(server);
        try {
            launcher.command("lands create North alice_p");
            launcher.command("link alice_p 900000000000000012");
            LandServer.createChannel(launcher, "alice", "North");

            launcher.command("lands broadcast Big news");
            String sent = await(" sent in #announcements by Lands");
            await(TestServer.messageId(sent) + " embed: title \"Big news\"");
            launcher.command("lands inbox North economy Paid 5 coins");
            String inbox = await(" sent in #North by Lands");
            await(TestServer.messageId(inbox) + " embed: title \"\uD83D\uDCB0 Paid 5 coins\"");

            // The status timer started at load(); set back 4 minutes, the task's first run (2 minutes
            // after load()) finds them passed and shows the queued broadcast instead of waiting 4 minutes.
            Field startTimes = Timers.class.getDeclaredField("startTimes");
            startTimes.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Integer, Long> timers = (Map<Integer, Long>) startTimes.get(null);
            timers.put(0, System.currentTimeMillis() - 240000);
            TestServer.await(line -> line.equals("discord: presence online, watching Big news"), 150000);
        } finally {
            launcher.stop();
        }
    }
}
