package me.selsarel.landsdiscordbot.core.task;

import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.player.PlayerData;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;
import me.selsarel.landsdiscordbot.util.TimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is used to handle all player data.
 */
public class PlayerDataCache extends AsyncTask {
    public static JsonParser jsonParser;
    private final ConcurrentHashMap<UUID, PlayerData> dataByUuid = new ConcurrentHashMap<>();
    /**
     * Not a concurrent queue; only run() touches it. It is refilled only once drained, so a batch
     * finishes across runs before new entries are queued.
     */
    private final Queue<PlayerData> pendingUpdates = new LinkedList<>();
    /**
     * Must be assigned before any lookup misses. getHead, getName, getSkin and the force variants
     * dereference it whenever a UUID or name is not loaded.
     */
    public PlayerData fallbackData;

    public PlayerDataCache() {
        super(2000L, 3000L);
        PlayerDataCache.jsonParser = new JsonParser();
        // A separate repeating task that calls the database cleanup, independent of this task's
        // own schedule.
        new AsyncTask(3600000L, 3600000L) {
            @Override
            public void run() {
                PluginCore.getInstance().getDatabase().cleanup();
            }
        }.start();
        start();
    }

    /**
     * Updates the stored name of an online player.
     */
    public void update(Player player) {
        UUID uuid = player.getUniqueId();

        if (dataByUuid.containsKey(uuid)) {
            PlayerData data = getDataOrDefault(uuid);
            data.setName(player.getName());
        } else {
            createData(uuid, player.getName());
        }
    }

    /**
     * Add data if absent.
     */
    public void loadIfAbsent(UUID uuid) {
        if (dataByUuid.containsKey(uuid)) {
            return;
        }

        // Placeholder name until update or a profile load replaces it.
        createData(uuid, "Steve");
    }

    /**
     * Create data for a player.
     */
    public PlayerData createData(UUID uuid, String name) {
        PlayerData playerData = PluginCore.getInstance().getDatabase().createPlayerData(uuid, name);
        dataByUuid.put(uuid, playerData);
        return playerData;
    }

    /**
     * Is data loaded?
     */
    public boolean isLoaded(UUID uuid) {
        return dataByUuid.containsKey(uuid);
    }

    /**
     * Gets the skull/head of a player.
     */
    @NotNull
    public ItemStack getHead(UUID uuid) {
        PlayerData playerData = dataByUuid.get(uuid);
        return playerData != null ? playerData.getHead() : fallbackData.getHead();
    }

    /**
     * Gets the name of a player.
     */
    @NotNull
    public String getName(UUID uuid) {
        PlayerData playerData = dataByUuid.get(uuid);
        return playerData != null ? playerData.getName() : fallbackData.getName();
    }

    /**
     * Gets a player or the fallback player if not found.
     */
    @NotNull
    public PlayerData getDataOrDefault(UUID uuid) {
        return dataByUuid.getOrDefault(uuid, fallbackData);
    }

    /**
     * Gets PlayerData instance by name.
     */
    @NotNull
    public PlayerData getByName(@NotNull String name) {
        return findByName(name, true);
    }

    /**
     * Get a PlayerData instance by name.
     */
    @Nullable
    public PlayerData findByName(@NotNull String name, boolean force) {
        // An exact online match wins. Otherwise the loaded data is scanned case-insensitively, and
        // the first hit in the map's unspecified iteration order is returned.
        Player pOnline = Bukkit.getPlayerExact(name);

        if (pOnline != null) {
            return getDataOrDefault(pOnline.getUniqueId());
        } else {
            for (PlayerData player : dataByUuid.values()) {
                if (player.getName().equalsIgnoreCase(name)) {
                    return player;
                }
            }
        }

        // force picks fallbackData over null when nothing matched.
        return (force) ? fallbackData : null;
    }

    /**
     * Get a PlayerData instance by name.
     */
    @Nullable
    public PlayerData findByNameOrNull(@NotNull String name) {
        return findByName(name, false);
    }

    /**
     * Get a PlayerData instance by it's UUID.
     */
    @Nullable
    public PlayerData getDataOrNull(UUID uuid) {
        return dataByUuid.get(uuid);
    }

    /**
     * Get all loaded PlayerData instances.
     */
    public Collection<PlayerData> getAllData() {
        // This is a live view of the map's values, so later puts and removals show through it.
        return dataByUuid.values();
    }

    /**
     * Skin of player.
     */
    @NotNull
    public String getSkin(UUID uuid) {
        PlayerData playerData = dataByUuid.get(uuid);
        return playerData != null ? playerData.getSkin() : fallbackData.getSkin();
    }

    /**
     * Get a UUID by its name
     */
    @NotNull
    public UUID getUuidByName(String name) {
        return findUuidByName(name, true);
    }

    /**
     * Get a UUID by its name
     */
    @Nullable
    public UUID findUuidByName(String name, boolean force) {
        Player pOnline = Bukkit.getPlayerExact(name);

        if (pOnline != null) {
            return pOnline.getUniqueId();
        } else {
            for (PlayerData player : dataByUuid.values()) {
                if (player.getName().equalsIgnoreCase(name)) {
                    return player.getUuid();
                }
            }
        }

        return (force) ? fallbackData.getUuid() : null;
    }

    /**
     * Is data loaded?
     */
    public boolean hasData(UUID uuid) {
        return dataByUuid.containsKey(uuid);
    }

    public void addData(PlayerData playerData) {
        dataByUuid.put(playerData.getUuid(), playerData);
    }


    public void loadOfflinePlayers() {
        for (OfflinePlayer offlinePlayer : Bukkit.getOfflinePlayers()) {
            UUID uuid = offlinePlayer.getUniqueId();

            if (!dataByUuid.containsKey(uuid)) {
                //check if an outdated player by name exists
                String name = offlinePlayer.getName();
                if (name != null) {
                    // Another loaded entry with the same name stands for an earlier account using
                    // that name.
                    PlayerData playerData = findByName(name, false);

                    if (playerData != null) {
                        // If that entry's last logout is not before this player's last play, the
                        // entry is kept and no data is created for this UUID. Otherwise it is
                        // dropped and replaced.
                        if (playerData.getLastLogout() >= offlinePlayer.getLastPlayed()) {
                            continue;
                        }

                        removeData(playerData.getUuid());
                    }
                }

                // The name may be null here when Bukkit has none recorded.
                createData(uuid, offlinePlayer.getName());
            }
        }
    }

    public void removeData(UUID uid) {
        dataByUuid.remove(uid);
    }

    @Override
    public void run() {
        try {
            // Online players are synced first, which can create data and makes the empty check
            // below reflect them.
            Bukkit.getOnlinePlayers().forEach(this::update);
            if (dataByUuid.isEmpty()) return;

            if (pendingUpdates.isEmpty()) {
                // Only data whose session timestamp is more than 120 "m" old is queued, ordered by
                // PlayerData's natural order.
                pendingUpdates.addAll(dataByUuid.values().stream()
                        .filter(p -> TimeFormatter.parsePeriod(p.getSessionTimestamp().getTime(), "m") > 120)
                        .sorted(PlayerData::compareTo)
                        .collect(Collectors.toList()));
            }

            int count = 0;

            //update at most 61 players per run
            while (!pendingUpdates.isEmpty() && count <= 60) {
                // The head is peeked, not polled. If a load ends the run with an IOException, the
                // player stays at the front and is retried next run.
                PlayerData playerData = pendingUpdates.peek();
                count++;
                try {
                    // FileNotFoundException is an IOException, so it must be tested first. It
                    // counts as done and is polled, while any other IOException ends the run. Any
                    // other failure is logged, and the player is polled before the run ends.
                    playerData.loadProfile();
                } catch (Throwable e) {
                    //can just skip this player
                    if (e instanceof FileNotFoundException) {
                        //ignore
                    } else if (e instanceof IOException) {
                        return;
                    } else {
                        PluginCore.getInstance().logError("Failed to update player name and skin.", e);
                        pendingUpdates.poll();
                        return;
                    }
                }

                pendingUpdates.poll();
            }
        } catch (Throwable e) {
            handleError(e, "Failed to run player name updater.");
        }
    }
}
