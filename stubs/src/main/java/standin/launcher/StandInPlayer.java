// Stand-in for the server's player (the server's own implementation of org.bukkit.entity.Player).
package standin.launcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A player known to the server, online or not; offline-mode UUID from the name. Prints what it is sent. */
final class StandInPlayer implements Player {
    private final StandInServer server;
    private final UUID id;
    private final String name;
    private final Spigot spigot = new Spigot(this);
    volatile boolean online;
    volatile boolean op;
    volatile long lastPlayed;

    StandInPlayer(StandInServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public void sendMessage(String message) {
        if (!online) return;
        for (String line : message.split("\n")) Console.print("[to " + name + "] " + ChatColor.stripColor(line));
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(op, permission);
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    @Override
    public boolean canSee(Player player) {
        return true;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("[title] " + title + (subtitle == null || subtitle.isEmpty() ? "" : " / " + subtitle));
    }

    @Override
    public long getLastPlayed() {
        return online ? System.currentTimeMillis() : lastPlayed;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("[sound] " + sound);
    }

    @Override
    public String toString() {
        return "StandInPlayer{name=" + name + "}";
    }
}
