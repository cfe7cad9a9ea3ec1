/*
 * Bukkit plugin entry point that connects a Discord bot to the Lands plugin. onLoad publishes the
 * static instance. onEnable waits one tick, checks that Lands is enabled, builds the Lands
 * integration and logs the bot in on an async thread. load then creates storage, the core,
 * listeners, link managers and slash commands, and refuses a second run. Other components reach
 * shared state through getPlugin and the getters, and disable tears down the bot, the gateway
 * connection, the database and the core in that order.
 */
package me.selsarel.landsdiscordbot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;

import me.selsarel.bot.Bot;
import me.selsarel.bot.commands.CommandBase;
import me.selsarel.lands.api.integration.LandsIntegration;
import me.selsarel.landsdiscordbot.api.LandsDiscordBotAPI;
import me.selsarel.landsdiscordbot.api.manager.Linkmanager;
import me.selsarel.landsdiscordbot.channels.ChannelsManager;
import me.selsarel.landsdiscordbot.channels.StatusUpdateTask;
import me.selsarel.landsdiscordbot.commands.lands.LandsCommand;
import me.selsarel.landsdiscordbot.slashcommands.NationsCommand;
import me.selsarel.landsdiscordbot.commands.setup.CommandSetup;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.scheduling.TaskManager;
import me.selsarel.landsdiscordbot.core.settings.CoreSettings;
import me.selsarel.landsdiscordbot.core.version.model.VersionModule;
import me.selsarel.landsdiscordbot.jda.api.JDA;
import me.selsarel.landsdiscordbot.jda.api.JDABuilder;
import me.selsarel.landsdiscordbot.jda.api.OnlineStatus;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.requests.GatewayIntent;
import me.selsarel.landsdiscordbot.jda.api.utils.cache.CacheFlag;
import me.selsarel.landsdiscordbot.language.LanguageMessages;
import me.selsarel.landsdiscordbot.linkmanagers.Default;
import me.selsarel.landsdiscordbot.linkmanagers.DiscordSRV;
import me.selsarel.landsdiscordbot.listeners.BotComponent;
import me.selsarel.landsdiscordbot.listeners.DiscordListener;
import me.selsarel.landsdiscordbot.listeners.events.LandEventListener;
import me.selsarel.landsdiscordbot.listeners.events.PlayerListener;
import me.selsarel.landsdiscordbot.setup.PluginConfig;
import me.selsarel.landsdiscordbot.storage.ChannelStorage;
import me.selsarel.landsdiscordbot.storage.StorageManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class LandsDiscordBot extends JavaPlugin {
    /**
     * Set in onLoad; the static helpers log and cLog dereference it, so calling them before onLoad
     * throws a NullPointerException.
     */
    private static LandsDiscordBot plugin;
    /**
     * Holds only components that reported themselves enabled and were registered with Bukkit.
     */
    private final Collection<BotComponent> listeners;
    private final ChannelsManager channelsManager;
    private Linkmanager linkmanager;
    private LandsIntegration lands;
    private PluginConfig config;
    private LanguageMessages messages;
    private JDA jda;
    private StorageManager database;
    private VersionModule version;
    /**
     * Guards setLinkmanager so the channels manager is started at most once, on the first manager
     * passed through the setter.
     */
    private boolean startedTask;

    public LandsDiscordBot() {
        this.listeners = new ArrayList<>();
        this.channelsManager = new ChannelsManager();
        this.startedTask = false;
    }

    public static LandsDiscordBot getPlugin() {
        return LandsDiscordBot.plugin;
    }

    public static void log(final Level level, final String message) {
        getPlugin().getLogger().log(level, message);
    }

    public static void cLog(final String message) {
        // Writes to the console sender instead of the logger, so ChatColor codes in the message
        // pass through; the plugin name prefix is added by hand.
        Bukkit.getConsoleSender().sendMessage("[" + getPlugin().getName() + "] " + message);
    }

    public ChannelsManager getChannelsManager() {
        return this.channelsManager;
    }

    public PluginConfig getConfiguration() {
        return this.config;
    }

    public StorageManager getDatabase() {
        return this.database;
    }

    public JDA getJda() {
        return this.jda;
    }

    public LandsIntegration getLands() {
        return this.lands;
    }

    public Linkmanager getLinkmanager() {
        return this.linkmanager;
    }

    public void setLinkmanager(final Linkmanager linkmanager) {
        this.linkmanager = linkmanager;
        // onEnable assigns the Default manager straight to the field, so the channels manager
        // starts only once a manager is passed through this setter.
        if (!this.startedTask) {
            this.channelsManager.start();
            this.startedTask = true;
        }
    }

    public Collection<BotComponent> getListeners() {
        return this.listeners;
    }

    public LanguageMessages getMessages() {
        return this.messages;
    }

    public void load() {
        // A non-null database marks a load that already ran, so a second call throws instead of
        // creating duplicate storage, listeners and commands.
        if (this.database != null) {
            throw new IllegalStateException("Already initialized.");
        }
        log(Level.INFO, "Loading plugin.");
        // The storage object must exist before initializeCore, which hands it to
        // PluginCore.initialize; it is initialized only afterwards, and a failure there is logged
        // while loading continues.
        this.database = new ChannelStorage();
        this.initializeCore();
        try {
            this.database.initialize();
        } catch (Throwable e) {
            log(Level.WARNING, "Failed to initialize database.");
            e.printStackTrace();
        }
        this.registerListeners();
        try {
            // Failures are logged and swallowed, so loading continues with whatever link manager
            // is already set.
            this.lookupLinkManagers();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            log(Level.WARNING, "Failed to enable DiscordSRV functionality");
        }
        // Relies on jda having been built by login; the bot account is renamed only when its name
        // differs from bot.name, and the rename is queued, not awaited.
        if (!this.jda.getSelfUser().getName().equals(this.config.getString("bot.name"))) {
            this.jda.getSelfUser().getManager().setName(this.config.getString("bot.name")).queue();
        }
        this.loadCommands();
        new StatusUpdateTask(this);
        log(Level.INFO, "Successfully enabled.");
    }

    public void onDisable() {
        // Passes false, so no disabling notice is printed and disablePlugin is not requested while
        // Bukkit is already disabling the plugin.
        this.disable(false);
        HandlerList.unregisterAll(this);
    }

    public void onEnable() {
        // Config and the Default link manager are set synchronously, so the getters return values
        // before the delayed task runs.
        this.config = new PluginConfig();
        this.linkmanager = new Default();
        // Deferred by one tick, so the Lands check runs after this enable call has returned.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            // Names of required plugins; the first one that is not enabled stops setup and
            // disables this plugin.
            for (String plugin : new String[]{"Lands"}) {
                if (!Bukkit.getPluginManager().isPluginEnabled(plugin)) {
                    log(Level.WARNING, plugin + " is not installed. Please install it first: https://www.spigotmc.org/resources/53313/");
                    this.disable();
                    return;
                }
            }
            try {
                // Any failure here disables the plugin, since later steps call methods on lands.
                this.lands = new LandsIntegration(this);
            } catch (Throwable e) {
                log(Level.WARNING, "Failed to create Lands integration.");
                this.disable();
                return;
            }
            try {
                // A LoginException is only logged; the plugin stays enabled without a bot.
                this.login();
            } catch (LoginException e) {
                e.printStackTrace();
                log(Level.WARNING, "Failed to login bot. Is the token setup correctly?");
            }
        }, 1L);
    }

    public void onLoad() {
        LandsDiscordBot.plugin = this;
        this.version = new LandsDiscordBotVersion(VersionModule.ModuleIdentifier.create(this));
    }

    private void disable() {
        this.disable(true);
    }

    /**
     * With shutdown true a notice is printed and Bukkit is asked to disable the plugin, which
     * calls onDisable and therefore this method again with false, so the teardown steps can run
     * twice.
     */
    private void disable(final boolean shutdown) {
        if (shutdown) {
            cLog(ChatColor.RED + "Disabling plugin.");
        }
        try {
            // Any error is ignored so the remaining teardown steps still run.
            Bot.getInstance().shutdown();
        } catch (Throwable ignored) {
        }
        // Channel state is saved before the gateway connection is closed.
        this.channelsManager.saveOnShutdown();
        // jda is still null when login was skipped, failed, or the async build has not finished.
        if (this.jda != null) {
            try {
                this.jda.shutdownNow();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // disablePlugin runs before the database and core are closed, so the nested onDisable pass
        // performs those steps first.
        if (shutdown) {
            Bukkit.getPluginManager().disablePlugin(this);
        }
        if (this.database != null) {
            try {
                this.database.close();
            } catch (Throwable e) {
                log(Level.WARNING, "Failed to close database.");
                e.printStackTrace();
            }
        }
        if (PluginCore.getInstance() != null) {
            PluginCore.getInstance().disable();
        }
    }

    private void initializeCore() {
        try {
            PluginCore.checkVersionCache(this);
            this.messages = new LanguageMessages();
            // Config, storage, messages and version must already be set; messages is reloaded only
            // after the core has been initialized with it. Any failure is logged and loading
            // continues.
            PluginCore.initialize(this, "landsdiscordbot", new TaskManager(), this.config, this.database, this.messages, null, this.version, new CoreSettings() {
                @Override
                @NotNull
                public String getPluginId() {
                    return "74047";
                }

                @Override
                public boolean useHolograms() {
                    return false;
                }
            });
            this.messages.reload();
        } catch (Throwable e) {
            log(Level.WARNING, "Failed to initialize core.");
            e.printStackTrace();
        }
    }

    private void loadCommands() {
        Guild guild = null;
        // When command.global is false, commands are bound to the first guild JDA returns; with no
        // guilds the guild stays null, the same value passed when global commands are enabled.
        if (!this.config.getBoolean("command.global")) {
            final List<Guild> guilds = this.jda.getGuilds();
            if (!guilds.isEmpty()) {
                guild = guilds.get(0);
                if (guilds.size() > 1) {
                    log(Level.WARNING, "Global commands are disabled, but the bot is member of more than one guild. Commands will only be available at the guild " + guild.getName() + " (Id: " + guild.getId() + ").");
                }
            }
        }
        final Collection<CommandBase> executables = new ArrayList<>();
        executables.add(new LandsCommand());
        // The nations command is registered only when Lands reports a nation sorting context.
        if (this.lands.getSortingContext("nation") != null) {
            executables.add(new NationsCommand());
        }
        Bot.getInstance().getCommandManager().registerCommands(guild, executables.toArray(new CommandBase[0]));
        new CommandSetup();
    }

    private void login() throws LoginException {
        final String token = this.config.getString("bot.token");
        // The literal placeholder value counts as an unset token; the warning is printed four
        // times and the plugin disables itself.
        if (token.equals("token")) {
            for (int i = 0; i < 4; ++i) {
                cLog(ChatColor.RED + "You did not set the bot token yet in config. Please edit: bot.token");
            }
            this.disable();
            return;
        }
        // The blocking build runs off the main thread and jda is assigned from there, so a getJda
        // call made before the build finishes returns null.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try {
                // Requests the guild message, reaction, direct message and member intents, and
                // turns off the listed caches.
                this.jda = JDABuilder.create(token, GatewayIntent.GUILD_MESSAGES, GatewayIntent.GUILD_MESSAGE_REACTIONS, GatewayIntent.DIRECT_MESSAGES, GatewayIntent.GUILD_MEMBERS).setStatus(OnlineStatus.ONLINE).addEventListeners(new DiscordListener()).setAutoReconnect(true).disableCache(EnumSet.of(CacheFlag.ACTIVITY, CacheFlag.VOICE_STATE, CacheFlag.CLIENT_STATUS, CacheFlag.EMOTE, CacheFlag.ONLINE_STATUS, CacheFlag.CLIENT_STATUS)).build();
                Bot.init(this.jda);
            } catch (LoginException e) {
                log(Level.WARNING, "Failed to login.");
                e.printStackTrace();
            }

        });
    }

    private void lookupLinkManagers() throws Throwable {
        // With DiscordSRV enabled, the link manager is swapped asynchronously and only the outcome
        // is logged. Otherwise a check 50 ticks later warns if nothing has replaced the Default
        // manager in the meantime.
        if (Bukkit.getPluginManager().isPluginEnabled("DiscordSRV")) {
            LandsDiscordBotAPI.setLinkManagerAsync(new DiscordSRV()).thenAccept(result -> {
                if (result) {
                    log(Level.INFO, "Enabled DiscordSRV functionality.");
                } else {
                    log(Level.WARNING, "Failed to enable DiscordSRV functionality.");
                }
            });
        } else {
            Bukkit.getScheduler().runTaskLaterAsynchronously(this, () -> {
                if (this.linkmanager instanceof Default) {
                    log(Level.WARNING, "No link manager, like DiscordSRV, detected. Some functionality won't be available.");
                }
            }, 50L);
        }
    }

    /**
     * Components that report disabled are skipped. The rest are cast to Listener, so a
     * BotComponent that is not a Listener ends in the catch and is logged as a registration
     * failure.
     */
    private void registerListener(final BotComponent listener) {
        try {
            if (!listener.isEnabled()) {
                log(Level.WARNING, "Failed to load listener.");
                return;
            }
            Bukkit.getPluginManager().registerEvents((Listener) listener, this);
            this.listeners.add(listener);
        } catch (Throwable e) {
            log(Level.WARNING, "Failed to register listener.");
            e.printStackTrace();
        }
    }

    private void registerListeners() {
        this.registerListener(new LandEventListener());
        this.registerListener(new PlayerListener());
    }
}
