/*
 * Acts as a root Bukkit command that maps lowercased subcommand names to BaseCommand objects. It
 * registers itself as the executor and tab completer of the plugin.yml command of the same name. A
 * normal construction runs onRegister, where the subclass adds subcommands, then adds help, then
 * locks the map, initializes the subcommand tree, and registers aliases from config into the
 * server command map via reflection. Alias instances built by createAlias skip all of that.
 * onCommand resolves the first argument to a subcommand and hands it to executeSubCommand, which
 * checks permission, console support and argument count before running it. Tab completion either
 * filters subcommand names by prefix and permission or delegates to the chosen subcommand.
 */
package me.selsarel.landsdiscordbot.core.command;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.command.HelpCommand;
import me.selsarel.landsdiscordbot.command.CommandNode;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.command.paged.argument.Argument;
import me.selsarel.landsdiscordbot.command.paged.argument.ArgumentType;
import me.selsarel.landsdiscordbot.core.gui.menus.MenuEntry;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginIdentifiableCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CommandHandler extends Command implements CommandNode, CommandExecutor, PluginIdentifiableCommand, TabCompleter {
    /**
     * Holds every non-alias handler that finished construction; nothing here ever removes an
     * entry.
     */
    private static final Set<CommandHandler> commandRegistry = new HashSet<>();
    public final MessageManager messages = PluginCore.getInstance().getMessages();
    /**
     * getMenuEntry lowercases its lookup key, so an entry stored under a name with uppercase
     * letters cannot be found through it.
     */
    protected final Map<String, MenuEntry> menuEntries = new HashMap<>();
    private final List<String> aliases;
    private final String commandName;
    private final JavaPlugin plugin;
    private final String displayName;
    private final String permission;
    private final String messagePath;
    /**
     * Set right after onRegister and the help command are added; from then on addSubCommands
     * throws.
     */
    private boolean initialized = false;
    /**
     * Keys are lowercased subcommand names; the seven-argument constructor replaces this map with
     * the one it is given.
     */
    private Map<String, BaseCommand> subCommands = new HashMap<>();
    private BaseCommand menuCommand = null;

    public CommandHandler(JavaPlugin plugin, String name, String displayName, @Nullable String permissionPrefix, @Nullable String messagePath, Map<String, BaseCommand> commands, @Nullable BaseCommand menuCommand) {
        // Passing isAlias=true skips all registration. The given map is then stored as is, not
        // copied, so the caller and this instance share it.
        this(plugin, name, displayName, permissionPrefix, messagePath, true);

        this.subCommands = commands;
        this.menuCommand = menuCommand;
    }

    public CommandHandler(JavaPlugin plugin, String name, String displayName, @Nullable String permissionPrefix, @Nullable String messagePath) {
        this(plugin, name, displayName, permissionPrefix, messagePath, false);
    }

    public CommandHandler(JavaPlugin plugin, String name, String displayName, @Nullable String permissionPrefix, @Nullable String messagePath, boolean isAlias) {
        super(TextUtils.toLower(name));
        this.plugin = plugin;
        // For example, "lands" becomes "lands.", and null becomes "", so message keys can be
        // appended directly.
        this.messagePath = messagePath == null ? "" : messagePath + ".";
        this.commandName = TextUtils.toLower(name);
        this.displayName = displayName;
        // For example, a null prefix with name "lands" gives "lands.command"; the name is not
        // lowercased here.
        this.permission = (permissionPrefix == null ? name : permissionPrefix) + ".command";

        if (!isAlias) {
            // Order matters: subcommands must exist before help is built over them, and
            // initialized must be set before menu entries are walked, because that locks the map.
            this.onRegister();
            this.addHelpCommand();
            this.initialized = true;
            this.registerMenuEntries(this);

            // now parse all aliases from config
            List<String> al = PluginCore.getInstance().getConfiguration().getStringList("command.alias." + name);
            // The set and removeIf calls below change this list in place.
            this.aliases = al != null ? al : Collections.emptyList();

            for (int i = 0; i < this.aliases.size(); i++) {
                this.aliases.set(i, this.aliases.get(i).toLowerCase()); // lower names
            }

            // Drops any alias equal to the command's own name, for example "Lands" for name
            // "lands".
            this.aliases.removeIf(alias -> alias.equalsIgnoreCase(name.toLowerCase()));

            // finally register command process
            PluginCommand command = plugin.getCommand(name);
            // The name must be declared in plugin.yml; otherwise getCommand returns null and this
            // line throws.
            command.setExecutor(this);
            command.setTabCompleter(this);
            command.setAliases(this.aliases);

            try {
                CommandMap commandMap = CommandHandler.getCommandMap();

                // Any command already registered under the alias is unregistered first. A fresh
                // alias handler from createAlias then takes its place, with the alias passed as
                // the fallback prefix.
                for (String alias : this.getAliases().toArray(new String[0])) {
                    Command existing = commandMap.getCommand(alias);
                    if (existing != null) {
                        existing.unregister(commandMap);
                    }

                    CommandHandler aliasCommand = createAlias(alias);
                    commandMap.register(alias, aliasCommand);
                }

                // check if this server version supports registering alias commands
                try {
                    // A missing-method result only logs a warning; any other failure falls through
                    // to the outer catch.
                    PluginCore.getInstance().getVersionModule().verifyAliasSupport();
                } catch (NoSuchMethodException ex) {
                    PluginCore.getInstance().logWarning("Your current server version does not support command aliases. Failed to register aliases for command: " + name + ". You can either update to newer server versions or just ignore this warning.");
                }
            } catch (Throwable ex) {
                PluginCore.getInstance().logError("Failed to register aliases for command: " + name + " Your current server version does not seem to support this. You can either update to newer server versions or just ignore this error.", ex);
            }

            // Added even when alias registration failed above.
            CommandHandler.commandRegistry.add(this);
        } else {
            // Alias instances keep an empty, immutable alias list.
            this.aliases = Collections.emptyList();
        }
    }

    public static Collection<CommandHandler> getRegisteredCommands() {
        return CommandHandler.commandRegistry;
    }

    public static CommandMap getCommandMap() throws NoSuchFieldError, SecurityException, IllegalAccessException, IllegalArgumentException, NoSuchFieldException {
        // Reads the private commandMap field of the server's implementation class by reflection; a
        // server without that field throws here.
        Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
        bukkitCommandMap.setAccessible(true);
        return (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
    }

    /**
     * Runs its checks in order: permission, console support, argument count, and then execution.
     * removeArg0 is true when args[0] is the subcommand name itself.
     */
    public static boolean executeSubCommand(CommandSender commandSender, String[] args, BaseCommand subCommand, boolean removeArg0) {
        String permission = subCommand.getPermission();

        if (permission != null && !commandSender.hasPermission(permission)) {
            PluginCore.getInstance().getMessages().send(commandSender, "general.no-permission", "{permission}", permission);
            return false;
        } else if (!subCommand.supportsConsole() && !BaseCommand.requirePlayer(commandSender)) {
            return false;
        } else if (Math.max(0, args.length - (removeArg0 ? 1 : 0)) < subCommand.getRequiredArgumentCount()) {
            // send to help command
            Argument argument = subCommand.getArgument(0);
            // When the first argument is a nested command, the subcommand runs with no arguments
            // if isExecuteRoot is set; otherwise its "help" child runs, and requireNonNull throws
            // if that child is missing.
            if (argument != null && argument.getType() == ArgumentType.COMMAND) {
                if (subCommand.isExecuteRoot()) {
                    return subCommand.onExecute(commandSender, new String[0]);
                } else {
                    Objects.requireNonNull(subCommand.getSubCommand("help"), "help is null for collection: " + subCommand.getFullCommand()).onExecute(commandSender, new String[0]);
                    return true;
                }
            }

            subCommand.sendHelp(commandSender);
            return false;
        } else {
            // Drops the subcommand name: ["claim","a"] becomes ["a"].
            if (removeArg0) args = Arrays.copyOfRange(args, 1, args.length);

            try {
                return subCommand.execute(commandSender, args);
            } catch (Exception ex) {
                PluginCore.getInstance().getLogger().warning("Failed to execute subcommand: " + subCommand.getName() + " - " + PluginCore.getInstance().getPlugin().getDescription().getVersion());

                String date = (new Date()).toString();
                ex.printStackTrace();

                String error = ex.getMessage();

                if (error == null) {
                    error = "err:null";
                }

                commandSender.sendMessage(ChatColor.RED + "[" + PluginCore.getInstance().getPlugin().getName() + "] A unexpected error occured. Error: " + error + " Date: " + date);
                commandSender.sendMessage(ChatColor.WHITE + "Please open a bugreport on our Discord server (https://discord.example/invite) or contact us via private message on the forums.");

            }

            return false;
        }
    }

    public boolean execute(@NotNull CommandSender commandSender, @NotNull String label, @NotNull String[] strings) {
        // This is the path taken when the server calls the command object directly, as it does for
        // alias instances registered in the command map; it forwards with this as the command.
        return this.onCommand(commandSender, this, label, strings);
    }

    public final boolean dispatchSubCommand(@NotNull CommandSender sender, @NotNull String subCommand, @NotNull String[] args) {
        // The key is matched exactly without lowercasing, unlike getSubCommand; an unknown key
        // throws a NullPointerException.
        return executeSubCommand(sender, args, Objects.requireNonNull(this.getSubCommandByKey(subCommand)), false);
    }

    @NotNull
    public final List<String> getAliases() {
        return this.aliases;
    }

    @Override
    @Nullable
    public final Argument getArgument(int i) {
        // The root command takes no positional arguments of its own.
        return null;
    }

    @Nullable
    public final BaseCommand getSubCommandByKey(String name) {
        return this.subCommands.get(name);
    }

    @NotNull
    public final Map<String, BaseCommand> getSubCommandMap() {
        return this.subCommands;
    }

    @NotNull
    public final Collection<String> getMenuEntryNames() {
        return this.menuEntries.keySet();
    }

    @Nullable
    public final MenuEntry getMenuEntry(String name) {
        return this.menuEntries.get(name.toLowerCase());
    }

    @NotNull
    public final Collection<MenuEntry> getMenuEntries() {
        return this.menuEntries.values();
    }

    @Override
    @NotNull
    public final String getHelpPath() {
        return "command." + this.commandName + ".main";
    }

    @Nullable
    public final BaseCommand getMenuCommand() {
        return this.menuCommand;
    }

    public final void setMenuCommand(BaseCommand menuCommand) {
        // Goes through addSubCommands, so it must run on the main thread before initialization,
        // for example inside onRegister.
        this.addSubCommands(menuCommand); // add as sub command, also!
        this.menuCommand = menuCommand;
    }

    @Override
    @NotNull
    public final String getMessagePrefix() {
        return this.messagePath;
    }

    @Override
    @NotNull
    public final String getName() {
        return this.commandName;
    }

    @Override
    @Nullable
    public final CommandNode getParent() {
        return null;
    }

    @Override
    @NotNull
    public final String getFullCommand() {
        return this.commandName;
    }

    @Override
    @NotNull
    public final String getCommandLabel() {
        return this.displayName;
    }

    @Override
    @NotNull
    public final String getPermission() {
        return this.permission;
    }

    @NotNull
    public final Plugin getPlugin() {
        return this.plugin;
    }

    @Override
    @Nullable
    public final BaseCommand getSubCommand(@NotNull String name) {
        return this.subCommands.get(TextUtils.toLower(name));
    }

    @Override
    @NotNull
    public final Collection<BaseCommand> getSubCommands() {
        return this.subCommands.values();
    }

    public final boolean isAlias(String alias) {
        return this.aliases.contains(alias.toLowerCase());
    }

    @Override
    public final boolean isInheritPermission() {
        return false;
    }

    public final boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // With no arguments, players get "<name> menu" when a menu command exists, or help
        // otherwise; the console runs "<name> help" through the server dispatcher.
        if (args.length == 0) {
            // execute root
            if (commandSender instanceof Player) {
                // send menu message
                if (this.menuCommand != null) {
                    ((Player) commandSender).performCommand(this.commandName + " menu"); // force execute menu command
                } else {
                    this.dispatchSubCommand(commandSender, "help", args);
                }
            } else {
                Bukkit.dispatchCommand(commandSender, this.commandName + " help"); // dispatch help
            }

            return false;
        }

        // sub command
        if (!this.subCommands.containsKey(args[0].toLowerCase())) {
            // Fills {command} with the typed word and {cmd} with "<name> help".
            this.messages.send(commandSender, "help.sub.unknown", new String[]{"{command}", "{cmd}"}, new String[]{args[0].toLowerCase(), this.getName() + " help"});
            return false;
        } else {
            String cmd = args[0].toLowerCase();
            BaseCommand subCommand = this.subCommands.get(cmd);
            return executeSubCommand(commandSender, args, subCommand, true);
        }
    }

    @Nullable
    public final List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, @NotNull String[] strings) {
        return this.getTabSuggestions(commandSender, strings);
    }

    public abstract CommandHandler createAlias(String alias);

    @Override
    @NotNull
    public final String getMessageKey(@Nullable CommandSender commandSender) {
        return this.getFullCommand();
    }

    public final void registerSubCommand(BaseCommand subCommand) throws IllegalArgumentException {
        // Any IllegalArgumentException from the registration propagates to the caller.
        new SubCommandRegistration(this, subCommand);
    }

    public final void registerAllSubCommands() {
        for (Map.Entry<String, BaseCommand> entry : this.subCommands.entrySet()) {
            // Only subcommands whose key is also a command declared for this plugin get a
            // registration; a failure is printed and the loop moves on.
            if (this.plugin.getCommand(entry.getKey()) == null) continue;

            try {
                new SubCommandRegistration(this, entry.getValue(), entry.getKey());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public final void addSubCommands(BaseCommand... subCommands) {
        // Checked before the initialized flag, so calls off the main thread fail even before
        // initialization.
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be main thread.");
        }

        if (this.initialized) {
            throw new IllegalStateException("Command already initialized");
        }

        for (BaseCommand subCommand : subCommands) {
            // A repeated name replaces the earlier subcommand; setParent links the child back to
            // this root.
            this.subCommands.put(subCommand.getName().toLowerCase(), subCommand);
            subCommand.setParent(this);
        }
    }

    public abstract void onRegister();

    @Override
    public final void addHelpCommand() {
        // HelpCommand receives getSubCommands() before help itself is put into the map.
        this.addSubCommands(new HelpCommand(this, this.getSubCommands()));
    }

    @NotNull
    public final List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args, @Nullable Location location) throws IllegalArgumentException {
        // The location is ignored.
        return this.tabComplete(sender, alias, args);
    }

    @NotNull
    public final List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args) throws IllegalArgumentException {
        return this.getTabSuggestions(sender, args);
    }

    protected final void addMenuEntries(MenuEntry... menuEntryPoint) {
        for (MenuEntry entryPoint : menuEntryPoint) {
            // Entries whose menu lacks menuCmd are dropped without notice.
            if (entryPoint.config.menuCmd) {
                this.menuEntries.put(entryPoint.name, entryPoint);
            }
        }
    }

    @NotNull
    private List<String> getTabSuggestions(CommandSender sender, @NotNull String[] args) {
        // Bukkit passes the word being typed as the last element, possibly empty, so args[0] is
        // present.
        String s = args[0].toLowerCase();

        // For example, "/lands claim f" gives ["claim","f"], and subcommand "claim" completes
        // ["f"]. Console senders get nothing unless the subcommand supports the console.
        if (args.length > 1) {
            BaseCommand subCommand = this.subCommands.get(s);
            if (subCommand == null) {
                return Collections.emptyList();
            } else {
                @Nullable String perm = subCommand.getPermission();

                if (perm != null && !sender.hasPermission(perm)) {
                    return Collections.emptyList();
                } else {
                    Player senderPlayer;

                    if (sender instanceof Player) {
                        senderPlayer = (Player) sender;
                    } else {
                        if (!subCommand.supportsConsole()) {
                            return Collections.emptyList();
                        }

                        senderPlayer = null;
                    }

                    List<String> result = subCommand.tabComplete(null, senderPlayer, Arrays.copyOfRange(args, 1, args.length));
                    if (result == null) {
                        return Collections.emptyList();
                    }

                    // Sorted in place, so the subcommand must return a mutable list.
                    Collections.sort(result);
                    return result;
                }
            }
        } else {
            // For example, s="he" matches "help" if the sender has its permission. An empty s
            // matches every permitted name, and the list is built only when there is a match.
            List<String> match = null;

            for (String command : this.subCommands.keySet()) {
                @Nullable String perm = this.subCommands.get(command).getPermission();

                if (command.startsWith(s) && (perm == null || sender.hasPermission(perm))) {
                    if (match == null) {
                        match = new ArrayList<>();
                    }

                    match.add(command);
                }
            }

            if (match != null) {
                Collections.sort(match);
                return match;
            } else {
                return Collections.emptyList();
            }
        }
    }

    private void registerMenuEntries(CommandNode node) {
        // Depth first: each subcommand is initialized before its own children are visited.
        for (BaseCommand subCommand : node.getSubCommands()) {
            subCommand.initialize();
            this.registerMenuEntries(subCommand);
        }
    }
}
