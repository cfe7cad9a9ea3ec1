package me.selsarel.landsdiscordbot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.core.task.PlayerDataCache;
import me.selsarel.landsdiscordbot.storage.StorageManager;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * J13: join and quit load and drop the player's session; the player cache a first run wrote is read
 * on start, and on stop it is written with the players seen since.
 */
class PlayerSessionTest {

    @Test
    void sessionsFollowJoinAndQuitAndTheCacheOutlivesARestart(@TempDir Path server) throws Exception {
        UUID erin = UUID.fromString("0b4b7a39-5c2e-4a7e-9a43-6c3f2d0f1e11");
        Path cache = server.resolve("plugins/LandsDiscordBot/Data/playercache.json");
        Files.createDirectories(cache.getParent());
        Files.writeString(cache, "[{\"uuid\":\"" + erin + "\",\"name\":\"Erin\",\"last_logout\":" + System.currentTimeMillis() + "}]");
        Launcher launcher = TestServer.start(server, false);
        try {
            PlayerDataCache names = PluginCore.getInstance().getPlayerDataCache();
            StorageManager database = LandsDiscordBot.getPlugin().getDatabase();
            TestServer.waitFor(() -> names.isLoaded(erin), 5000);
            assertEquals("Erin", names.getName(erin));

            UUID frank = Bukkit.getOfflinePlayer("frank").getUniqueId();
            assertEquals(AbstractPlayerCache.serverUuid, database.getPlayerByUuid(frank).getPlayerId());
            launcher.command("join frank");
            assertEquals(frank, database.getPlayerByUuid(frank).getPlayerId());
            // The name cache takes in the online players every three seconds.
            TestServer.waitFor(() -> names.isLoaded(frank), 5000);
            launcher.command("quit frank");
            assertEquals(AbstractPlayerCache.serverUuid, database.getPlayerByUuid(frank).getPlayerId());
        } finally {
            launcher.stop();
        }
        String saved = Files.readString(cache);
        assertTrue(saved.contains("\"name\":\"Erin\"") && saved.contains("\"name\":\"frank\""), saved);
    }
}
