/*
 * Runs a one-off import of data from another plugin and saves the result. startImport sends a
 * start notice, then runs runImport on the common fork-join pool. There, the subclass's importData
 * fills the players cache through getPlayer, and saveAll passes every loaded world and then every
 * cached session to the abstract save hooks. Any exception ends up logged by the exceptionally
 * handler, so the returned future completes normally either way.
 */
package me.selsarel.landsdiscordbot.importing;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class DataImporter {
    private static final String PLACEHOLDER = "%%__POLYMART__%%";
    protected final Plugin plugin;
    protected final CommandSender sender;
    protected Map<UUID, PlayerSession> players = new HashMap<>();

    public DataImporter(Plugin plugin, CommandSender executor) {
        this.plugin = plugin;
        this.sender = executor;
    }

    /**
     * Returns the value of the constant if it parses as a decimal integer, otherwise 0.
     */
    public static int parseId() {
        try {
            return Integer.parseInt(PLACEHOLDER);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public String getPluginName() {
        return plugin.getName();
    }

    /**
     * Creates a session through createPlayer only on the first request for a UUID and caches it,
     * so later calls return the same instance and that session is saved by saveAll.
     */
    @NotNull
    public PlayerSession getPlayer(UUID uuid) {
        PlayerSession player = players.get(uuid);

        if (player == null) {
            player = createPlayer(uuid);
            players.put(uuid, player);
        }

        return player;
    }

    public boolean hasPlayer(UUID uuid) {
        return players.containsKey(uuid);
    }

    public CompletableFuture<Void> startImport() {
        PluginCore.getInstance().getMessages().send(sender, ChatColor.GRAY + "Processing import from plugin " + getPluginName() + ".");
        // Without an executor argument, runAsync uses ForkJoinPool.commonPool(), so the import
        // runs off the calling thread.
        return CompletableFuture.runAsync(this::runImport).exceptionally(e -> {
            PluginCore.getInstance().logError("Failed to import data from 3rd party plugin: " + getPluginName(), e);
            return null;
        });
    }

    protected abstract void importData();

    protected abstract PlayerSession createPlayer(UUID uuid);

    /**
     * Import must finish before saving so that every session it created is in the map; an
     * exception skips saving and the finish message.
     */
    protected void runImport() {
        importData();
        saveAll();
        PluginCore.getInstance().getMessages().send(sender, "Data import from plugin " + getPluginName() + " has been finished. Please restart your server now!");
    }

    protected void log(Level level, String msg) {
        PluginCore.getInstance().getLogger().log(level, msg);
    }

    protected abstract void savePlayer(PlayerSession player);

    protected abstract void saveWorld(World world);

    private void saveAll() {
        log(Level.INFO, "Saving new data.");

        for (World world : Bukkit.getWorlds()) {
            log(Level.INFO, "Saving converted data for world: " + world.getName());
            saveWorld(world);
        }

        log(Level.INFO, "Saving new player data.");
        // HashMap iteration order is unspecified, so players are saved in no particular order.
        players.values().forEach(player -> {
            log(Level.INFO, "Saving player: " + player.getPlayerId().toString());
            savePlayer(player);
        });
    }
}
