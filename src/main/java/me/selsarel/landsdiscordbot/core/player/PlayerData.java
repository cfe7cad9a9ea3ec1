package me.selsarel.landsdiscordbot.core.player;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A known player's name, kept in the player cache file: uuid, name and when they were last seen.
 */
public class PlayerData implements Comparable<PlayerData> {
    private static final long RECENT = 30L * 24 * 60 * 60 * 1000;
    private final UUID uuid;
    private String name;
    private long lastLogout;
    private Date sessionTimestamp = new Date();

    public PlayerData(JsonObject json) {
        this.uuid = UUID.fromString(json.get("uuid").getAsString());
        this.name = json.has("name") ? json.get("name").getAsString() : null;
        this.lastLogout = json.has("last_logout") ? json.get("last_logout").getAsLong() : System.currentTimeMillis();
    }

    public PlayerData(UUID uuid, @Nullable String name) {
        this.uuid = uuid;
        this.name = name;
        this.lastLogout = System.currentTimeMillis();
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * The name, or the uuid while no name is known.
     */
    @NotNull
    public String getName() {
        return name != null ? name : uuid.toString();
    }

    /**
     * Called while the player is online, so it also marks them as seen now.
     */
    public void setName(String name) {
        this.name = name;
        this.lastLogout = System.currentTimeMillis();
    }

    public long getLastLogout() {
        return lastLogout;
    }

    public Date getSessionTimestamp() {
        return sessionTimestamp;
    }

    public boolean isRecentlyActive() {
        return System.currentTimeMillis() - lastLogout < RECENT;
    }

    @NotNull
    public ItemStack getHead() {
        return new ItemStack(Material.PLAYER_HEAD);
    }

    @NotNull
    public String getSkin() {
        return "https://crafatar.com/skins/" + uuid;
    }

    /**
     * Refreshes the name from the server's player records.
     */
    public void loadProfile() {
        OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
        if (player.getName() != null) {
            this.name = player.getName();
        }
        this.sessionTimestamp = new Date();
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid.toString());
        if (name != null) {
            json.addProperty("name", name);
        }
        json.addProperty("last_logout", lastLogout);
        return json;
    }

    @Override
    public int compareTo(PlayerData other) {
        return getSessionTimestamp().compareTo(other.getSessionTimestamp());
    }

    // Minutes played while the plugin ran, and the playtime at each counter's last reset.
    private int playtime;
    private final Map<String, Integer> counterResets = new HashMap<>();

    public void addPlaytime(int minutes) {
        playtime += minutes;
    }

    // Minutes played since the counter was last reset.
    public int getCounter(String key) {
        return playtime - counterResets.getOrDefault(key, 0);
    }

    public void resetCounter(String key) {
        counterResets.put(key, playtime);
    }

    @Nullable
    public Player getOnlinePlayer() {
        return Bukkit.getPlayer(uuid);
    }
}
