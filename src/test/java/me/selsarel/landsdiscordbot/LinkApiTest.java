package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.landsdiscordbot.api.LandsDiscordBotAPI;
import me.selsarel.landsdiscordbot.api.manager.Linkmanager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J12: another plugin sets its link manager through the public API from its onEnable, before the
 * bot has loaded; it is set once load() has run, and the channel task starts.
 */
class LinkApiTest {

    @Test
    void anotherPluginSetsOneBeforeTheBotHasLoaded(@TempDir Path server) throws Exception {
        Launcher launcher = Launcher.start(TestServer.config(server), false);
        try {
            LandsDiscordBot plugin = LandsDiscordBot.getPlugin();
            assertNull(plugin.getDatabase());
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
            CompletableFuture<Boolean> set = LandsDiscordBotAPI.setLinkManagerAsync(other);
            assertTrue(set.get(60, TimeUnit.SECONDS));
            assertSame(other, plugin.getLinkmanager());
            assertNotNull(plugin.getChannelsManager().future);
        } finally {
            launcher.stop();
        }
    }
}
