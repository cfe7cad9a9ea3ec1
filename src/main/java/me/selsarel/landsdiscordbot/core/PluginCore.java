package me.selsarel.landsdiscordbot.core;

import java.util.logging.Level;
import java.util.logging.Logger;

import me.selsarel.landsdiscordbot.common.ChangelogWriter;
import me.selsarel.landsdiscordbot.config.ConfigFile;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.core.economy.EconomyIntegration;
import me.selsarel.landsdiscordbot.core.menu.config.GuiManager;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.core.platform.ServerAdapter;
import me.selsarel.landsdiscordbot.core.session.chat.impl.ChatInputStrategy;
import me.selsarel.landsdiscordbot.core.settings.CoreSettings;
import me.selsarel.landsdiscordbot.core.task.PlayerDataCache;
import me.selsarel.landsdiscordbot.core.version.model.VersionModule;
import me.selsarel.landsdiscordbot.messages.placeholder.NoPlaceholderProcessor;
import me.selsarel.landsdiscordbot.messages.placeholder.PlaceholderApiProcessor;
import me.selsarel.landsdiscordbot.messages.placeholder.TextProcessor;
import me.selsarel.landsdiscordbot.permission.resolver.PermissionResolver;
import me.selsarel.landsdiscordbot.scheduling.TaskManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

/**
 * The core singleton: holds what the plugin hands it on initialize (plugin, permission prefix,
 * task manager, configuration, player cache, messages, version module and settings) and the
 * services it creates from them (player-name cache and placeholder parser).
 */
public class PluginCore {
    private static PluginCore instance;
    private final JavaPlugin plugin;
    private final String permPrefix;
    private final TaskManager taskManager;
    private final ConfigFile configuration;
    private final AbstractPlayerCache database;
    private final GuiManager guiManager;
    private final VersionModule version;
    private final CoreSettings settings;
    private PlayerDataCache playerDataCache;
    private final TextProcessor placeholderParser;
    public MessageManager messages;

    private PluginCore(JavaPlugin plugin, String permPrefix, TaskManager taskManager, ConfigFile configuration, AbstractPlayerCache database, MessageManager messages, @Nullable GuiManager guiManager, VersionModule version, CoreSettings settings) {
        this.plugin = plugin;
        this.permPrefix = permPrefix;
        this.taskManager = taskManager;
        this.configuration = configuration;
        this.database = database;
        this.messages = messages;
        this.guiManager = guiManager;
        this.version = version;
        this.settings = settings;
        this.placeholderParser = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") ? new PlaceholderApiProcessor() : new NoPlaceholderProcessor();
    }

    @Nullable
    public static PluginCore getInstance() {
        return instance;
    }

    public static void initialize(JavaPlugin plugin, String permPrefix, TaskManager taskManager, ConfigFile configuration, AbstractPlayerCache database, MessageManager messages, @Nullable GuiManager guiManager, VersionModule version, CoreSettings settings) {
        instance = new PluginCore(plugin, permPrefix, taskManager, configuration, database, messages, guiManager, version, settings);
        // Made after the instance exists, because the cache starts itself on the core's task manager.
        instance.playerDataCache = new PlayerDataCache();
        instance.playerDataCache.fallbackData = database.createPlayerData(AbstractPlayerCache.serverUuid, "Unknown");
    }

    /**
     * The version cache is not kept anywhere in this plugin, so there is nothing to check.
     */
    public static void checkVersionCache(JavaPlugin plugin) {
    }

    public static void appendChangelog(Plugin plugin, String... lines) {
        ChangelogWriter.append(plugin, lines);
    }

    /**
     * There is no connection pool, so there are no pool logs to silence.
     */
    public static void disableHikariLogs() {
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public Logger getLogger() {
        return plugin.getLogger();
    }

    public void logError(String message, Throwable e) {
        plugin.getLogger().log(Level.SEVERE, message, e);
    }

    public void logWarning(String message) {
        plugin.getLogger().warning(message);
    }

    public void logInfo(String message) {
        plugin.getLogger().info(message);
    }

    public MessageManager getMessages() {
        return messages;
    }

    public ConfigFile getConfiguration() {
        return configuration;
    }

    public AbstractPlayerCache getDatabase() {
        return database;
    }

    public PlayerDataCache getPlayerDataCache() {
        return playerDataCache;
    }

    public String getPermPrefix() {
        return permPrefix;
    }

    public TextProcessor getPlaceholderParser() {
        return placeholderParser;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public CoreSettings getSettings() {
        return settings;
    }

    /**
     * The version module given to initialize, which also answers what the server supports.
     */
    public VersionModule getVersionModule() {
        return version;
    }

    /**
     * The player-name cache is the only task the core runs; it is restarted.
     */
    public void refreshTasks() {
        playerDataCache.shutdown();
        playerDataCache.start();
    }

    public void disable() {
        taskManager.shutdown();
    }

    public void clearReferences() {
        instance = null;
    }

    public void clearReferencesAgain() {
        clearReferences();
    }

    // Services of the in-game parts (menus, chat input, permissions, economy, platform), which this
    // plugin does not start: nothing sets them, so they stay null.
    private PermissionResolver permissionHandler;
    private ChatInputStrategy chatInputStrategy;
    private EconomyIntegration economyIntegration;
    private ServerAdapter serverAdapter;

    @Nullable
    public GuiManager getGuiManager() {
        return guiManager;
    }

    public PermissionResolver getPermissionHandler() {
        return permissionHandler;
    }

    public ChatInputStrategy getChatInputStrategy() {
        return chatInputStrategy;
    }

    @Nullable
    public EconomyIntegration getEconomyIntegration() {
        return economyIntegration;
    }

    public ServerAdapter getServerAdapter() {
        return serverAdapter;
    }
}
