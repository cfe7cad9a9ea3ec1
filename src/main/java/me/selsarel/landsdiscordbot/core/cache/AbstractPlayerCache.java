/*
 * Keeps player data in a JSON file named playercache.json inside a Data folder under the plugin's
 * data folder. savePlayerCache writes every recently active entry from the core player data cache
 * to that file, and onShutdown calls it. loadPlayerCache reads the file back on an async task,
 * using the subclass's parsePlayerData for each entry and adding the results to the core cache. It
 * then loads offline players and requests any UUIDs from getUuidsToResolve that are not yet
 * loaded. Subclasses supply session lookup, save queues, and the creation and parsing of
 * PlayerData.
 */
package me.selsarel.landsdiscordbot.core.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.player.PlayerData;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.core.saving.SaveQueue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Fast access storage for players.
 */
public abstract class AbstractPlayerCache {

    /**
     * Built from fixed strings, so both UUIDs are the same on every run.
     */
    public final static UUID consoleUuid = UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");
    public final static UUID serverUuid = UUID.fromString("9fb6169e-0cae-4d51-b8aa-ebda4d54f274");
    /**
     * Absolute path of the Data folder; every read and write in this class goes under it.
     */
    protected final String dataPath;

    public AbstractPlayerCache(Plugin plugin) {
        this.dataPath = plugin.getDataFolder().getAbsolutePath() + File.separator + "Data";
        // Creates the folder up front so later file writes have a parent directory; mkdirs does
        // nothing if it already exists.
        createDataFolder();
    }

    public abstract void prepare();

    public abstract void onLoad();

    public abstract PlayerData createPlayerData(UUID player, String playerName);

    public abstract PlayerData parsePlayerData(JsonObject playerData);

    @NotNull
    public abstract PlayerSession getPlayerByUuid(UUID uuid);

    @NotNull
    public abstract PlayerSession getPlayerByPlayer(Player player);

    public abstract Collection<? extends PlayerSession> getSessions();

    public abstract Collection<? extends SaveQueue> getSaveQueues();

    /**
     * Saves the recently active players to the player cache file.
     */
    public void savePlayerCache() {
        // If collection below throws partway, the write still runs with whatever was added so far,
        // possibly an empty array, replacing the previous file.
        JsonArray jsonArray = new JsonArray();

        try {
            createDataFolder();
            // Only entries whose isRecentlyActive returns true are written; all others are dropped
            // from the file.
            PluginCore.getInstance().getPlayerDataCache().getAllData().stream().filter(PlayerData::isRecentlyActive).forEach(playerData -> {
                JsonObject player;

                try {
                    player = playerData.toJson();
                } catch (Throwable e) {
                    PluginCore.getInstance().logError("Failed to print basic player data. Someone replaced the plugin file while server was online?", e);

                    // Returning from the lambda skips only this entry; the forEach goes on with
                    // the next player.
                    return;
                }

                jsonArray.add(player);
            });
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to collect and filter player cache to save it.", e);
        }

        // FileOutputStream creates or truncates the file, and UTF-8 matches the reader in
        // loadPlayerCacheAsync.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(dataPath + File.separator + "playercache.json"), StandardCharsets.UTF_8)) {
            writer.write(jsonArray.toString());
            writer.flush();
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to save player cache.", e);
        }
    }

    public abstract void saveQueue(SaveQueue queue, boolean force);

    /**
     * Hourly maintenance; the cache keeps no expiring entries, so there is nothing to remove.
     */
    public void cleanup() {
    }

    protected void onShutdown(){
        // Runs on the calling thread, so the file is fully written before this returns.
        savePlayerCache();
    }

    /**
     * Loads the player cache asynchronously.
     */
    protected void loadPlayerCache() {
        // Errors here are only printed to stderr; the real loading runs later on another thread,
        // so this returns before any data is present.
        try {
            createDataFolder();
            PluginCore.disableHikariLogs();

            loadPlayerCacheAsync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void createDataFolder() {
        // A failed mkdirs returns false without throwing, and that result is ignored here.
        new File(dataPath).mkdirs();
    }

    /**
     * UUIDs that must be loaded once the file has been read; each is passed to loadIfAbsent.
     */
    protected abstract Collection<UUID> getUuidsToResolve();

    /**
     * Runs off the main thread, so parsePlayerData, addData and loadIfAbsent are called from
     * an async task.
     */
    private void loadPlayerCacheAsync() {
        // load player cache from datafile
        Bukkit.getScheduler().runTaskAsynchronously(PluginCore.getInstance().getPlugin(), () -> {
            // read cached player data
            File file = new File(dataPath + File.separator + "playercache.json");
            // A missing file skips parsing, but the resolve step below still runs.
            if (file.exists() && file.isFile()) {

                try (InputStreamReader fileReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    // The top level must be a JSON array; anything else throws, is logged, and
                    // stops parsing, while entries added before the failure stay in the cache.
                    JsonArray jsonArray = (new JsonParser()).parse(fileReader).getAsJsonArray();

                    jsonArray.forEach(player -> {
                        PlayerData playerData = this.parsePlayerData(player.getAsJsonObject());
                        PluginCore.getInstance().getPlayerDataCache().addData(playerData);
                    });
                } catch (Throwable e) {
                    PluginCore.getInstance().logError("Failed to load name resolver cache from datastore.", e);
                }
            }
            // schedule name resolves for the players that are needed
            try {
                // Kept in its own try so offline players and name resolves still load when reading
                // the file failed.
                PluginCore.getInstance().getPlayerDataCache().loadOfflinePlayers();

                this.getUuidsToResolve().forEach(uuid -> PluginCore.getInstance().getPlayerDataCache().loadIfAbsent(uuid));
            } catch (Throwable e) {
                PluginCore.getInstance().logError("Failed to progress needed name resolve scanner.", e);
            }
        });
    }
}
