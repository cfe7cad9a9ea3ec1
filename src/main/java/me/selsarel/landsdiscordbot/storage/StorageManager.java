/*
 * Base for the plugin's storage: a player cache that keeps light sessions in memory and leaves
 * channel persistence to subclasses. Subclasses share the Data folder path and the single-thread
 * executor for their file work, and close runs the shutdown hook before stopping that executor. A
 * player has its own session only between addPlayer and removePlayer. Otherwise, lookups fall back
 * to one shared default session, so they never return null. Player data is built as
 * StoredPlayerData, either from a JSON object or from a UUID and name.
 */
package me.selsarel.landsdiscordbot.storage;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.channels.LandChannel;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.core.player.PlayerData;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.core.saving.SaveQueue;
import me.selsarel.landsdiscordbot.storage.entry.DefaultPlayerSession;
import me.selsarel.landsdiscordbot.storage.entry.StoredPlayerData;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class StorageManager extends AbstractPlayerCache {

    /**
     * Runs submitted storage tasks one at a time, in order, so a channel save and load never
     * overlap; close shuts it down once the queued tasks are done.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Absolute path ending in a separator, such as <plugin folder>/Data/, so subclasses add file
     * names directly.
     */
    protected final String dataFolder;
    /**
     * One session built from the inherited serverUuid, shared by every lookup that finds no entry.
     */
    private final DefaultPlayerSession defaultSession;
    /**
     * Holds only players passed to addPlayer; every other player gets defaultSession.
     */
    private final Map<UUID, DefaultPlayerSession> playerSessions = new HashMap<>();

    public StorageManager() {
        super(LandsDiscordBot.getPlugin());
        // serverUuid comes from the parent, so it is available only after the super call above.
        defaultSession = new DefaultPlayerSession(serverUuid);
        this.dataFolder = LandsDiscordBot.getPlugin().getDataFolder().getAbsolutePath() + File.separator + "Data" + File.separator;
    }

    @Override
    public void prepare() {
        PluginCore
                .getInstance().messages = null;
    }

    public void close() {
        // Runs the shutdown hook before the executor stops; shutdown still lets queued tasks
        // finish but accepts no new ones, and this call does not wait for them.
        onShutdown();
        executor.shutdown();
    }

    @Override
    public PlayerData createPlayerData(UUID uuid, String name) {
        return new StoredPlayerData(uuid, name);
    }

    @Override
    public PlayerData parsePlayerData(JsonObject jsonObject) {
        return new StoredPlayerData(jsonObject);
    }

    @Override
    public @NotNull PlayerSession getPlayerByUuid(UUID uuid) {
        DefaultPlayerSession cached = playerSessions.get(uuid);
        return cached == null ? defaultSession : cached;
    }

    @Override
    public @NotNull PlayerSession getPlayerByPlayer(Player player) {
        // Same fallback as getPlayerByUuid, keyed by the player's UUID.
        return playerSessions.getOrDefault(player.getUniqueId(), defaultSession);
    }

    @Override
    public Collection<? extends PlayerSession> getSessions() {
        return null;
    }

    @Override
    public Collection<? extends SaveQueue> getSaveQueues() {
        // No save queues exist, matching the empty saveQueue below.
        return Collections.emptyList();
    }

    public void initialize() {
        // Fills the inherited player cache; channels are loaded separately through loadChannels.
        loadPlayerCache();
    }

    public abstract CompletableFuture<Void> loadChannels();

    public void addPlayer(Player player) {
        // Each call builds a new session, replacing any earlier one for the same UUID.
        playerSessions.put(player.getUniqueId(), new DefaultPlayerSession(player.getUniqueId()));
    }

    public abstract CompletableFuture<Void> saveChannels(Collection<LandChannel> channels);

    @Override
    public void saveQueue(SaveQueue queue, boolean force) {

    }

    public void removePlayer(Player player) {
        // Afterwards, lookups for this player return the shared default session again.
        playerSessions.remove(player.getUniqueId());
    }

    @Override
    protected Collection<UUID> getUuidsToResolve() {
        // A new empty list on each call, so the cache has no UUIDs to resolve.
        return new ArrayList<>();
    }
}
