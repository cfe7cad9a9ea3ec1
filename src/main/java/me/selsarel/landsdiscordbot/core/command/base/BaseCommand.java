/*
 * Defines a command as a tree node with a lowercase name, an optional permission, an ordered
 * argument list and sub-commands keyed by lowercase name, and it builds help paths, message
 * prefixes and labels from its parent node. Nodes are attached with addSubCommands, and initialize
 * must then run parent before child: it finds the CommandHandler ancestor, fills in a missing
 * permission, and gives nodes with sub-commands a COMMAND argument and a help sub-command. execute
 * and tabComplete send the words after a command's name either to a sub-command or to this
 * command's arguments. An insertion command has sub-commands and one non-COMMAND argument; the
 * value typed right after its name is kept in the sender's PlayerSession for descendants to read.
 */
package me.selsarel.landsdiscordbot.core.command.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.command.CommandNode;
import me.selsarel.landsdiscordbot.core.command.CommandHandler;
import me.selsarel.landsdiscordbot.command.paged.argument.Argument;
import me.selsarel.landsdiscordbot.command.paged.argument.ArgumentType;
import me.selsarel.landsdiscordbot.command.HelpCommand;
import me.selsarel.landsdiscordbot.core.integration.common.exceptions.IntegrationException;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.messages.ChatMessage;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseCommand implements CommandNode {
    /**
     * Kept in order. Once the first entry is a COMMAND argument, addArguments refuses any further
     * argument.
     */
    protected final List<Argument> arguments = new ArrayList<>();
    @NotNull
    protected final MessageManager messages;

    @NotNull
    private final String name;
    private final boolean supportsConsole;

    /**
     * Keys are the lowercased names of the sub-commands. A second sub-command with the same name
     * replaces the first.
     */
    private final Map<String, BaseCommand> subCommands = new HashMap<>();
    /**
     * Once this is true, setParent, addSubCommands and setInheritPermission throw.
     */
    protected boolean initialized = false;
    @Nullable
    private String permission;

    @NotNull
    private CommandNode parent;
    private boolean visible = true;
    private boolean executeRoot = false;
    private boolean inheritPermission = false;

    /**
     * Set by initialize to the nearest CommandHandler ancestor. Until then getHandler throws.
     */
    private CommandHandler handler;

    public BaseCommand(@NotNull String name, boolean supportsConsole) {
        this(name, null, supportsConsole);
    }

    public BaseCommand(@NotNull String name, @Nullable String permission, boolean supportsConsole) {
        this.messages = PluginCore.getInstance().getMessages();
        // Stored lowercase so that getSubCommand, which lowercases its key, matches any casing.
        this.name = name.toLowerCase();
        this.permission = permission == null ? null : TextUtils.toLower(permission);
        this.supportsConsole = supportsConsole;

        this.parent = this;
    }

    /**
     * Matches case-insensitively by prefix and stops at the first null entry. It returns null
     * instead of an empty list when nothing matches, and otherwise sorts by case-sensitive String
     * order. For example, input "Ba" over ["bank", "Bar", "top"] matches two entries and returns
     * ["Bar", "bank"], because 'B' sorts before 'b'.
     */
    @Nullable
    public static List<String> filterSuggestions(@Nullable String input, @NotNull Collection<String> possibilities) {
        if (input == null) {
            return null;
        }

        input = TextUtils.toLower(input);

        List<String> result = new ArrayList<>();
        boolean found = false;

        for (String possibility : possibilities) {
            if (possibility == null) {
                // stops at the first null entry
                break;
            }

            if (possibility.toLowerCase().startsWith(input)) {
                result.add(possibility);
                found = true;
            }
        }

        if (!found) {
            return null;
        }

        result.sort(String::compareTo);
        return result;
    }

    /**
     * Same as the Collection version, but it does not stop at null entries.
     */
    public static List<String> filterSuggestions(@Nullable String input, @NotNull String... possibilities) {
        if (input == null) {
            return null;
        }

        input = TextUtils.toLower(input);

        List<String> result = new ArrayList<>();
        boolean found = false;

        for (String possibility : possibilities) {
            if (possibility.toLowerCase().startsWith(input)) {
                result.add(possibility);
                found = true;
            }
        }

        if (!found) {
            return null;
        }

        result.sort(String::compareTo);
        return result;
    }

    /**
     * Compares exactly, so case matters. It returns false when args is too short instead of
     * throwing.
     */
    public static boolean hasArgumentAt(@NotNull String[] args, int index, @NotNull String arg) {
        return args.length > index && args[index].equals(arg);
    }

    /**
     * Both bounds are inclusive, and toIndex is clamped to the last index. For args of length 3,
     * range 1..5 checks indexes 1 and 2 only.
     */
    public static boolean hasArgumentInRange(@NotNull String[] args, int fromIndex, int toIndex, @NotNull String arg) {
        if (args.length >= fromIndex) {
            toIndex = Math.min(toIndex, args.length - 1);

            for (int i = fromIndex; i <= toIndex; i++) {
                if (args[i].equals(arg)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sends a red console error to any sender that is not a Player, then returns false.
     */
    public static boolean requirePlayer(@NotNull CommandSender sender) {
        if (!(sender instanceof Player)) {
            PluginCore.getInstance().getMessages().sendPrefixed(sender, ChatColor.RED + "This command can not be executed from console.");

            return false;
        }

        return true;
    }

    /**
     * A player gets only the online players it can see. Any other sender gets every online player.
     */
    public static Collection<? extends Player> getVisiblePlayers(@Nullable CommandSender sender) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            return Bukkit.getOnlinePlayers().stream().filter(p::canSee).collect(Collectors.toList());
        } else {
            return Bukkit.getOnlinePlayers();
        }
    }

    /**
     * Returns null for a null sender. Otherwise it returns the names of visible players that start
     * with arg, ignoring case.
     */
    public static List<String> getPlayerSuggestions(@NotNull String arg, @Nullable CommandSender sender) {
        if (sender == null) {
            return null;
        }

        final @NotNull String finalArg = TextUtils.toLower(arg);
        return getVisiblePlayers(sender)
                .stream()
                .map(OfflinePlayer::getName)
                .filter(playerName -> playerName.toLowerCase().startsWith(finalArg))
                .collect(Collectors.toList());
    }

    /**
     * Hidden commands are always dropped. A null sender sees every visible command. Otherwise a
     * command passes if it has no permission or the sender holds that permission.
     */
    public static Stream<BaseCommand> getAccessibleCommands(@Nullable CommandSender commandSender, @NotNull Collection<BaseCommand> commands) {
        return commands.stream()
                .filter(cmd -> {
                    if (!cmd.visible) {
                        return false;
                    } else if (commandSender == null) {
                        return true;
                    }

                    String subPerm = cmd.getPermission();
                    return subPerm == null || commandSender.hasPermission(subPerm);
                });
    }

    /**
     * The rules only apply when arguments already exist: nothing may follow an existing COMMAND
     * argument, and no COMMAND argument may join existing ones.
     */
    public final BaseCommand addArguments(@NotNull Argument... arguments) {
        if (!this.arguments.isEmpty()) {
            if (this.arguments.get(0).getType() == ArgumentType.COMMAND) {
                throw new IllegalStateException("Can't add argument to subcommand, which has SUB_COMMAND as an argument.");
            } else {
                for (Argument argument : arguments) {
                    if (argument.getType() == ArgumentType.COMMAND) {
                        throw new IllegalArgumentException("Can't add SUB_COMMAND argument to sub command which already has other arguments.");
                    }
                }
            }
        }

        this.arguments.addAll(Arrays.asList(arguments));
        return this;
    }

    /**
     * Must run on the server main thread and before initialize. Each child is stored under its
     * lowercased name, and then setParent runs on it, which can throw if the child is already
     * initialized.
     */
    public final BaseCommand addSubCommands(@NotNull BaseCommand... subCommand) {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be main thread.");
        }

        checkNotInitialized();

        for (BaseCommand command : subCommand) {
            subCommands.put(command.name, command);
            command.setParent(this);
        }

        return this;
    }

    /**
     * Joins the argument names with spaces. With limit set, it checks the built length after each
     * name except the last; once the length reaches 20, it appends " ..." and stops, so the rest
     * of the names are omitted.
     */
    @NotNull
    public final String getArgumentsText(boolean limit) {
        StringBuilder stringBuilder = new StringBuilder();

        Iterator<Argument> it = arguments.iterator();

        while (it.hasNext()) {
            stringBuilder.append(it.next().getColoredName());

            if (it.hasNext()) {
                if (limit && stringBuilder.length() >= 20) {
                    stringBuilder.append(" ...");
                    break;
                } else {
                    stringBuilder.append(" ");
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Orders commands lexicographically by their lowercased names.
     */
    public final int compareByName(@NotNull BaseCommand subCommand) {
        return this.name.compareTo(subCommand.name);
    }

    @Override
    public final @Nullable Argument getArgument(int arg) {
        return arg >= 0 && arguments.size() > arg ? arguments.get(arg) : null;
    }

    public final @NotNull List<Argument> getArguments() {
        // Returns the live list itself, so changes made through it skip the checks in
        // addArguments.
        return this.arguments;
    }

    public final @NotNull CommandHandler getHandler() {
        // Throws with the full command in the message if initialize has not yet set the handler.
        return Objects.requireNonNull(handler, "sub command not yet initialized? - " + getFullCommand());
    }

    public final @NotNull BaseMessage getHelpMessage() {
        // Throws if no message exists at the path returned by getHelpPath.
        return Objects.requireNonNull(messages.findMessage(getHelpPath()), "help message is null for sub command: " + getHelpPath());
    }

    @Override
    public @NotNull String getHelpPath() {
        // Drops the last dot-separated segment of the parent's path, appends this name, and
        // appends ".main" when this command has sub-commands. For example, a parent path
        // "help.land.main" gives "help.land.claim", or "help.land.claim.main" if claim has
        // sub-commands.
        String pHelp = parent.getHelpPath();
        return pHelp.substring(0, pHelp.lastIndexOf(".") + 1) + name + (subCommands.isEmpty() ? "" : ".main");
    }

    /**
     * Counts the required arguments that come before the first optional one; the expression equals
     * i. For required, required, optional, required, the result is 2.
     */
    public final int getRequiredArgumentCount() {
        if (arguments.isEmpty()) {
            return 0;
        } else {
            int i;

            for (i = 0; i < arguments.size(); ++i) {
                Argument argument = this.getArgument(i);

                if (!Objects.requireNonNull(argument).isRequired()) {
                    break;
                }
            }

            return arguments.size() - (arguments.size() - i);
        }
    }

    @Override
    public @NotNull String getMessagePrefix() {
        // For example, a parent prefix "land." gives "land.claim." for a command named claim.
        return parent.getMessagePrefix() + getName() + ".";
    }

    @Override
    public final @NotNull String getName() {
        return this.name;
    }

    @Override
    public final @NotNull CommandNode getParent() {
        return this.parent;
    }

    /**
     * If the parent inherits permission, this node is switched to inherit too. That call throws
     * when this node already has its own permission.
     */
    public final void setParent(@NotNull CommandNode parent) {
        if (this.initialized) {
            throw new IllegalStateException("Subcommand already initialized");
        } else if (parent.equals(this)) {
            throw new IllegalArgumentException("Can't set parent to self");
        } else {
            this.parent = parent;

            if (parent.isInheritPermission()) {
                this.setInheritPermission(true);
            }

        }
    }

    @Override
    public final @NotNull String getFullCommand() {
        // An insertion command adds its argument's colored name after its own name, so help shows
        // where the inserted value goes.
        return parent.getFullCommand() + " " + this.name + (this.isInsertion() ?
                " " + Objects.requireNonNull(arguments.get(0), "is insertion, but argument missing").getColoredName() : "");
    }

    @Override
    public final @NotNull String getCommandLabel() {
        // Unlike getFullCommand, this never includes the inserted argument.
        return this.parent.getCommandLabel() + " " + this.name;
    }

    @Override
    public final @Nullable String getPermission() {
        return this.permission;
    }

    @Override
    public final @Nullable BaseCommand getSubCommand(@NotNull String name) {
        return this.subCommands.get(TextUtils.toLower(name));
    }

    @Override
    public final @NotNull Collection<BaseCommand> getSubCommands() {
        // Returns the map's values view, not a copy.
        return this.subCommands.values();
    }

    /**
     * args holds the words after this command's name. The method returns null when there are no
     * words, or when the player lacks this command's permission.
     */
    public final @Nullable List<String> tabComplete(@Nullable BaseCommand previous, @Nullable Player player, @NotNull String[] args) {
        if (args.length == 0) {
            return null;
        }

        String perm = getPermission();

        if (perm != null && player != null && !player.hasPermission(perm)) {
            return null;
        }

        // The first word fills the inserted argument. If more words follow, that word is skipped
        // so that sub-command routing starts at the next word.
        if (hasInsertedArgument(args)) {
            if (args.length == 1) {
                return Objects.requireNonNull(arguments.get(0), "inserted argument is null").complete(this, player, args, 0, args[0]);
            }

            args = Arrays.copyOfRange(args, 1, args.length);
        }

        String current = args[0];

        // Sub-command names are offered only on a recursive call or when the parent is not a
        // BaseCommand. A command reached directly under a BaseCommand parent falls through to
        // argument completion instead.
        if ((previous != null || !(parent instanceof BaseCommand)) && !subCommands.isEmpty()) {
            @Nullable BaseCommand subCommand = getSubCommand(current);

            if (subCommand != null) {
                return subCommand.tabComplete(this, player, Arrays.copyOfRange(args, 1, args.length));
            } else if (args.length == 1) {
                return filterSuggestions(current, getAccessibleCommands(player, this.subCommands.values()).map(BaseCommand::getName)
                        .collect(Collectors.toList()));
            } else {
                return null;
            }
        } else if (arguments.size() < 2) {
            if (args.length == 1) {
                Argument argument = getArgument(0);
                return argument == null ? null : argument.complete(this, player, args, 0, args[0]);
            } else {
                return null;
            }
        } else {
            // Completes the argument at the position of the last word. For example, args ["a",
            // "b", ""] completes argument 2 with the empty input.
            int index = args.length - 1;
            Argument argument = getArgument(index);
            return argument == null ? null : argument.complete(this, player, args, index, args[index]);
        }
    }

    /**
     * For an insertion command, the inserted value is first saved to the session and removed from
     * args. If any words remain and sub-commands exist, the first word picks the sub-command.
     * Otherwise onExecute runs, and when it fails the help sub-command gets the same args and
     * decides the result.
     */
    public final boolean execute(@NotNull CommandSender commandSender, @NotNull String[] args) {
        args = consumeInsertedArgument(commandSender, args);

        if (args.length != 0 && !subCommands.isEmpty()) {
            final @Nullable BaseCommand subCommand = getSubCommand(args[0]);

            if (subCommand == null) {
                // initialize registers a help sub-command whenever sub-commands exist, so on an
                // initialized command this lookup finds one. An unknown sub-command name shows
                // help and returns false.
                Objects.requireNonNull(getSubCommand("help"), "help cmd can't be null").onExecute(commandSender, new String[0]);
                return false;
            } else {
                return CommandHandler.executeSubCommand(commandSender, args, subCommand, true);
            }
        } else {
            if (!onExecute(commandSender, args)) {
                BaseCommand help = getSubCommand("help");

                if (help != null) {
                    return help.onExecute(commandSender, args);
                }
            } else {
                return true;
            }

            return false;
        }
    }

    /**
     * Throws if called twice, or if the parent is a BaseCommand that is not yet initialized.
     * Initialization therefore has to go top-down through the tree.
     */
    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Subcommand already initialized");
        } else if (!(parent instanceof BaseCommand) || ((BaseCommand) parent).initialized) {
            CommandNode node = parent;

            while (node != null && !(node instanceof CommandHandler)) {
                node = node.getParent();
            }

            if (node == null) {
                throw new IllegalStateException("Could not find command handler of command: " + getFullCommand());
            } else {
                this.handler = (CommandHandler) node;

                if (permission == null) {
                    // An inheriting command copies the parent's permission as it is. Otherwise the
                    // parent's permission is extended with this name, for example "lands.admin"
                    // with reload becomes "lands.admin.reload". The result stays null if the
                    // parent has no permission.
                    permission = inheritPermission ? parent.getPermission() : (parent.getPermission() == null ? null : TextUtils.toLower(parent.getPermission() + "." + name));
                }

                // The hook runs after the handler and permission are set but while initialized is
                // still false. It can therefore still add arguments or sub-commands, and those
                // sub-commands receive the COMMAND argument and help handling below.
                onInitialize();

                if (!subCommands.isEmpty()) {
                    // A COMMAND argument is added only when no arguments exist. A command with
                    // exactly one other argument becomes an insertion command instead.
                    if (arguments.isEmpty()) {
                        addArguments(new Argument(ArgumentType.COMMAND));
                    }

                    if (this.getSubCommand("help") == null) {
                        addHelpCommand();
                    }
                }

                // Set last because addHelpCommand goes through addSubCommands, which refuses
                // initialized commands.
                initialized = true;
            }
        } else {
            throw new IllegalStateException("parent is not initialized");
        }
    }

    public final boolean hasSubCommands() {
        return !subCommands.isEmpty();
    }

    public final boolean isExecuteRoot() {
        return executeRoot;
    }

    public final BaseCommand setExecuteRoot(boolean executeRoot) {
        this.executeRoot = executeRoot;
        return this;
    }

    @Override
    public final boolean isInheritPermission() {
        return this.inheritPermission;
    }

    /**
     * Allowed only before initialize, and only enabled while no permission of this command's own
     * is set.
     */
    public final BaseCommand setInheritPermission(boolean inheritPerm) {
        this.checkNotInitialized();

        if (inheritPerm && this.permission != null) {
            throw new IllegalStateException("Can't inherit permission, if subcommand has its own permission set.");
        } else {
            this.inheritPermission = inheritPerm;
            return this;
        }
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final BaseCommand setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public abstract boolean onExecute(@NotNull CommandSender sender, @NotNull String[] args);

    /**
     * An index beyond the declared arguments throws IllegalStateException. A word missing from
     * args throws if its argument is required, and otherwise gives null.
     */
    public final Object parseArgument(@NotNull CommandSender sender, @NotNull String[] args, int arg) throws IntegrationException {
        Argument argument = this.getArgument(arg);

        if (argument == null) {
            throw new IllegalStateException("Input out of range.");
        } else if (arg >= args.length) {
            if (argument.isRequired()) {
                throw new IndexOutOfBoundsException("Index is out of bounds for argument: " + argument.getColoredName() + " Index: " + arg);
            } else {
                return null;
            }
        } else {
            return argument.parse(this, sender, args, args[arg], arg);
        }
    }

    public final Object getParentArgumentValue(@NotNull CommandSender sender, @NotNull String name) throws IntegrationException {
        CommandNode parent;

        // Walks up the parents until a node's name matches, ignoring case, or until getParent
        // returns null.
        for (parent = this.parent; parent != null && !parent.getName().equalsIgnoreCase(name); parent = parent.getParent()) {
            // Go up until you find sub command with "name".
        }

        // The value is the input that execute saved in the sender's session for that ancestor,
        // parsed by the ancestor's first argument with this command as context.
        if (parent instanceof BaseCommand && parent.getName().equalsIgnoreCase(name)) {
            Argument argument = parent.getArgument(0);

            if (argument == null) {
                throw new IllegalStateException("Parent doesn't have any arguments.");
            } else {
                String input = this.getSession(sender).getInput((BaseCommand) parent);
                return argument.parse(this, sender, new String[]{input}, input, 0);
            }
        } else {
            throw new IllegalStateException("inserted argument not found: " + name);
        }
    }

    @Override
    public final @NotNull String getMessageKey(@Nullable CommandSender commandSender) {
        // Rebuilds the typed command text, including any saved inserted value. For example, it
        // could give "... land Spawn claim".
        return this.parent.getMessageKey(commandSender) + " " + this.name + (this.isInsertion() ? " " + this.getSession(commandSender).getInput(this) : "");
    }

    @Override
    public final void addHelpCommand() {
        // Does nothing for a command without sub-commands, so leaf commands never get a help
        // child.
        if (subCommands.isEmpty()) {
            return;
        }

        addSubCommands(new HelpCommand(this, getSubCommands()));
    }

    /**
     * Hidden commands send nothing. {args} uses the unlimited argument text, and chat messages get
     * the "prefix.help" string after a colour reset.
     */
    public final void sendHelp(@NotNull CommandSender sender) {
        if (!isVisible()) {
            return;
        }

        BaseMessage message = this.getHelpMessage();
        String[] keys = new String[]{"{parent}", "{subcmd}", "{fullcmd}", "{args}"};
        String[] values = new String[]{"/" + parent.getCommandLabel(), this.name, getFullCommand(), getArgumentsText(false)};

        if (message.getMessageType() == MessageManager.DisplayType.CHAT) {
            ((ChatMessage) message).sendWithPrefix(sender, ChatColor.RESET + PluginCore.getInstance().getMessages().getString("prefix.help"), keys, values);
        } else {
            message.sendToSender(sender, keys, values);
        }
    }

    public final boolean supportsConsole() {
        return supportsConsole;
    }

    /**
     * Uses the shared confirmation message. confirmCommand below uses this command's own "confirm"
     * key instead.
     */
    protected final boolean requireConfirmation(@NotNull CommandSender sender, String[] args) {
        return sendConfirmation(sender, args, "general.input.confirm", null, null);
    }

    protected final boolean confirmCommand(@NotNull CommandSender sender, String[] args, @Nullable String[] extraKeys, String[] extraValues) {
        return sendConfirmation(sender, args, this.getMessagePrefix() + "confirm", extraKeys, extraValues);
    }

    /**
     * A null permission always passes. On failure it sends general.no-permission with the
     * permission filled in.
     */
    protected final boolean checkPermission(@NotNull CommandSender commandSender, @Nullable String permission) {
        if (permission == null || commandSender.hasPermission(permission)) {
            return true;
        } else {
            messages.send(commandSender, "general.no-permission", "{permission}", permission);
            return false;
        }
    }

    protected void onInitialize() {
    }

    /**
     * The key is relative to this command's message prefix.
     */
    protected final void sendMessage(CommandSender sender, String key, @Nullable String[] placeholders, String[] values) {
        messages.send(sender, getMessagePrefix() + key, placeholders, values);
    }

    /**
     * The last declared argument must be of type CONFIRM. The method returns true only when the
     * word at that position parses to true; otherwise it sends a confirmation prompt and returns
     * false, so the caller should stop.
     */
    private boolean sendConfirmation(@NotNull CommandSender sender, String[] args, String msg, @Nullable String[] extraKeys, String[] extraValues) {
        int index = arguments.size() - 1;
        Argument argument = getArgument(index);

        if (argument == null || argument.getType() != ArgumentType.CONFIRM) {
            throw new IllegalStateException("Command does not have confirm argument.");
        } else {
            String[] argsCpy;

            if (index < args.length) {
                Boolean confirmed = null;

                try {
                    confirmed = (Boolean) argument.parse(this, sender, args, args[index], index);
                } catch (IntegrationException e) {
                    // invalid input counts as not confirmed
                }

                if (confirmed != null && confirmed) {
                    return true;
                }

                // When the confirm word was present but not accepted, the last word is dropped
                // before the command text is rebuilt for the prompt.
                argsCpy = Arrays.copyOfRange(args, 0, args.length - 1);
            } else {
                argsCpy = Arrays.copyOf(args, args.length);
            }

            String joined = TextUtils.joinArgs(argsCpy).trim();
            // For example, with arguments [name, confirm] and args ["Spawn"], no confirm word is
            // present. flat becomes the message key plus " Spawn", and {fullcmd} becomes that text
            // plus " confirm".
            String flat = this.getMessageKey(sender) + (joined.isEmpty() ? "" : " " + joined);
            String[] keys;
            String[] values;

            // When the caller's first extra key is {fullcmd}, the built {fullcmd} is left out so
            // that the caller's value is used.
            if (extraKeys != null && Objects.equals(extraKeys[0], "{fullcmd}")) {
                keys = new String[]{"{input}"};
                values = new String[]{flat};
            } else {
                keys = new String[]{"{fullcmd}", "{input}"};
                values = new String[]{flat + " confirm", flat};
            }

            if (extraKeys != null) {
                keys = (String[]) ArrayUtils.addAll(keys, extraKeys);
                values = (String[]) ArrayUtils.addAll(values, extraValues);
            }

            // Throws if the confirmation message key does not exist.
            PluginCore.getInstance().getChatInputStrategy().execute(sender, Objects.requireNonNull(this.messages.findMessage(msg), "message does not exist: " + msg), keys, values);
            return false;
        }
    }

    private void checkNotInitialized() {
        if (this.initialized) {
            throw new IllegalStateException("Can't modify already initialized subcommand: " + this.getName());
        }
    }

    private PlayerSession getSession(@Nullable CommandSender commandSender) {
        // Players use their own UUID. Every other sender shares the session stored under the
        // server UUID.
        return PluginCore.getInstance().getDatabase().getPlayerByUuid(commandSender instanceof Player ? ((Player) commandSender).getUniqueId() : AbstractPlayerCache.serverUuid);
    }

    /**
     * Saves the first word as this command's inserted input and returns the remaining words. Input
     * that is not for an insertion command, or that is empty, is returned unchanged.
     */
    private String[] consumeInsertedArgument(@Nullable CommandSender commandSender, String[] args) {
        if (hasInsertedArgument(args)) {
            Argument inserted = arguments.get(0);

            if (inserted.getType() != ArgumentType.COMMAND) {
                getSession(commandSender).setInput(this, args[0]);
                args = Arrays.copyOfRange(args, 1, args.length);
            }
        }

        return args;
    }

    private boolean hasInsertedArgument(String[] args) {
        return isInsertion() && args.length > 0;
    }

    private boolean isInsertion() {
        // True when sub-commands exist and the only argument is not COMMAND. This happens when
        // exactly one argument was declared before initialize, because initialize then adds no
        // COMMAND argument.
        return !subCommands.isEmpty() && arguments.size() == 1 && arguments.get(0).getType() != ArgumentType.COMMAND;
    }
}
