// Stand-in for the server itself (the server's own implementation of org.bukkit.Server).
package standin.launcher;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

final class StandInServer implements Server {
    /** Read by name, by reflection, by plugins that register commands of their own. */
    private final StandInCommandMap commandMap = new StandInCommandMap();
    final StandInScheduler scheduler = new StandInScheduler();
    final StandInPluginManager pluginManager = new StandInPluginManager();
    private final Map<UUID, StandInPlayer> players = new ConcurrentHashMap<>();
    private final Map<NamespacedKey, BossBar> bossBars = new ConcurrentHashMap<>();
    private final Logger logger = logger("Server", null);
    private final ConsoleCommandSender console = new ConsoleSender();
    private final List<World> worlds = List.of(new StandInWorld("world"));

    StandInCommandMap getCommandMap() {
        return commandMap;
    }

    /** A logger that prints {@code [LEVEL] [prefix] message} lines through the console. */
    static Logger logger(String name, String prefix) {
        Logger logger = Logger.getLogger(prefix == null ? "standin." + name : "standin.plugin." + name);
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = record.getMessage();
                if (record.getParameters() != null) message = java.text.MessageFormat.format(message, record.getParameters());
                Console.print("[" + record.getLevel().getName() + "] " + (prefix == null ? "" : "[" + prefix + "] ") + ChatColor.stripColor(message));
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /**
     * Permissions from the plugins' plugin.yml: a declared permission is held when its default
     * allows it (op ones for ops), and so are its children; an undeclared one only by ops.
     */
    boolean hasPermission(boolean op, String permission) {
        Map<String, Boolean> held = new HashMap<>();
        Map<String, Permission> declared = new HashMap<>();
        for (Plugin plugin : pluginManager.getPlugins()) {
            for (Permission perm : plugin.getDescription().getPermissions()) declared.put(perm.getName().toLowerCase(), perm);
        }
        for (Permission perm : declared.values()) {
            if (perm.getDefault().getValue(op)) grant(held, declared, perm.getName().toLowerCase(), true);
        }
        String key = permission.toLowerCase();
        if (held.containsKey(key)) return held.get(key);
        return !declared.containsKey(key) && op;
    }

    private static void grant(Map<String, Boolean> held, Map<String, Permission> declared, String name, boolean value) {
        if (held.containsKey(name)) return;
        held.put(name, value);
        Permission perm = declared.get(name);
        if (perm != null) perm.getChildren().forEach((child, childValue) -> grant(held, declared, child.toLowerCase(), childValue == value));
    }

    /** The player of that name, made known to the server when it wasn't. */
    StandInPlayer player(String name) {
        for (StandInPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        UUID id = StandInPlayer.offlineId(name);
        return players.computeIfAbsent(id, key -> new StandInPlayer(this, key, name));
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public boolean isPrimaryThread() {
        return scheduler.isMainThread();
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (StandInPlayer player : players.values()) {
            if (player.online) online.add(player);
        }
        return Collections.unmodifiableList(online);
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) return player;
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        StandInPlayer player = players.get(id);
        return player != null && player.online ? player : null;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer player = players.get(id);
        return player != null ? player : new StandInPlayer(this, id, null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return player(name);
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    @Override
    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) return world;
        }
        return null;
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    /** The console: op, prints what it is sent. */
    private final class ConsoleSender implements ConsoleCommandSender {
        private final Spigot spigot = new Spigot(this);

        @Override
        public void sendMessage(String message) {
            for (String line : message.split("\n")) Console.print("[console] " + ChatColor.stripColor(line));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return StandInServer.this.hasPermission(true, permission);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public Spigot spigot() {
            return spigot;
        }
    }

    /** A world is only its name here. */
    private static final class StandInWorld implements World {
        private final String name;

        private StandInWorld(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    @Override
    public BossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new StandInBossBar(title);
        bossBars.put(key, bar);
        return bar;
    }

    @Override
    public boolean removeBossBar(NamespacedKey key) {
        return bossBars.remove(key) != null;
    }

    /** A boss bar: its players are sent its title when they are added and when it changes. */
    private static final class StandInBossBar implements BossBar {
        private final List<Player> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        private String title;

        private StandInBossBar(String title) {
            this.title = title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
            players.forEach(this::show);
        }

        @Override
        public void setProgress(double progress) {
        }

        @Override
        public void addPlayer(Player player) {
            players.add(player);
            show(player);
        }

        @Override
        public void removeAll() {
            players.clear();
        }

        private void show(Player player) {
            player.sendMessage("[boss bar] " + title);
        }
    }
}
