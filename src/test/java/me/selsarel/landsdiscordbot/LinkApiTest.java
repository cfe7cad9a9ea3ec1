package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.selsarel.landsdiscordbot.api.LandsDiscordBotAPI;
import me.selsarel.landsdiscordbot.api.manager.Linkmanager;
import me.selsarel.landsdiscordbot.linkmanagers.Default;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J12: without DiscordSRV the Default link manager stays and is warned of after 50 ticks; another
 * plugin's link manager set through the public API replaces it and starts the channel task.
 */
class LinkApiTest {

    @Test
    void defaultUntilAnotherPluginSetsOne(@TempDir Path server) throws Exception {
        Launcher launcher = TestServer.start(server, false);
        try {
            TestServer.await(line -> line.equals("[WARNING] [LandsDiscordBot] No link manager, like DiscordSRV, detected. Some functionality won't be available."));
            LandsDiscordBot plugin = LandsDiscordBot.getPlugin();
            assertInstanceOf(Default.class, plugin.getLinkmanager());
            Linkmanager other = new Linkmanager() {
                public String getDiscordId(UUID uuid) {
                    return null;
                }

                public UUID getUID(long discordId) {
                    return null;
                }

                public boolean isReady() {
                    return true;
                }

                public String getName() {
                    return "Other";
                }

                public String getUsage() {
                    return "/other link";
                }
            };
            assertTrue(LandsDiscordBotAPI.setLinkManagerAsync(other).get(5, TimeUnit.SECONDS));
            assertSame(other, plugin.getLinkmanager());
            assertNotNull(plugin.getChannelsManager().future);
        } finally {
            launcher.stop();
        }
    }
}
