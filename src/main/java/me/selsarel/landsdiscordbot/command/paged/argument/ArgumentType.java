/*
 * Defines each kind of command input as a shared instance that turns raw text into a value and
 * offers tab-completion candidates. parse signals bad input by throwing, which Argument.parseInput
 * converts into an IntegrationException. complete returns null when it has nothing to offer, so
 * Argument falls back to its usage name. Each type carries a display word and a message key, and
 * sendError uses the key to tell the sender which position failed and what was expected.
 */
package me.selsarel.landsdiscordbot.command.paged.argument;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ArgumentType {
    public static ArgumentType TEXT = new ArgumentType("text") {
        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return null;
        }

        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // Never throws; spaces are stripped, so "a b" becomes "ab".
            return input.replace(" ", "");
        }
    };
    public static ArgumentType NUMBER = new ArgumentType("number", "general.input.number") {
        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // Throws NumberFormatException for non-digits or values outside the int range, such as
            // 3000000000, which the sender sees as a parse error.
            return Integer.parseInt(input);
        }

        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return null;
        }
    };
    /**
     * LONG and DOUBLE share the display word "number", so their errors use the default key
     * general.input.number, the same key NUMBER names explicitly.
     */
    public static ArgumentType LONG = new ArgumentType("number") {
        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return Long.parseLong(input);
        }

        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return null;
        }
    };
    public static ArgumentType DOUBLE = new ArgumentType("number") {
        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return Double.parseDouble(input);
        }

        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return null;
        }
    };
    public static ArgumentType BOOLEAN = new ArgumentType("boolean") {
        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // parseBoolean never throws: any text other than "true", in any case, gives false
            // instead of an error.
            return Boolean.parseBoolean(input);
        }

        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return BaseCommand.filterSuggestions(input, "true", "false");
        }
    };
    public static ArgumentType PLAYER = new ArgumentType("player", "general.input.player") {
        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return BaseCommand.getPlayerSuggestions(input, sender);
        }

        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // A null from findByName fails requireNonNull, which ends in the player error message.
            return Objects.requireNonNull(PluginCore.getInstance().getPlayerDataCache().findByName(input, false));
        }
    };
    public static ArgumentType OFFLINE_PLAYER = new ArgumentType("player", "general.input.offline") {
        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return BaseCommand.getPlayerSuggestions(input, sender);
        }

        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // getPlayerExact matches only a player currently online with exactly this name;
            // otherwise requireNonNull throws and the general.input.offline message is sent.
            return Objects.requireNonNull(Bukkit.getPlayerExact(input));
        }
    };
    public static ArgumentType ENTITY_TYPE = new ArgumentType("entity-type") {
        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return BaseCommand.filterSuggestions(input, Arrays.stream(EntityType.values()).map(Enum::toString).collect(Collectors.toList()));
        }

        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // Input passes through TextUtils.toUpper before the enum lookup, and an unknown name
            // makes valueOf throw IllegalArgumentException.
            return EntityType.valueOf(TextUtils.toUpper(input));
        }
    };
    public static ArgumentType COMMAND = new ArgumentType("cmd") {
        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // Suggests the names of the subcommands that getAccessibleCommands returns for this
            // sender.
            return BaseCommand.filterSuggestions(input, BaseCommand.getAccessibleCommands(sender, subCommand.getSubCommands()).map(BaseCommand::getName).collect(Collectors.toList()));
        }

        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return Objects.requireNonNull(subCommand.getSubCommand(input));
        }
    };
    /**
     * The display word "text" gives this type the general.input.text key.
     */
    public static ArgumentType CONFIRM = new ArgumentType("text") {
        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return BaseCommand.filterSuggestions(input, "confirm");
        }

        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // Returns true only for "confirm" in any case; other text gives false rather than an
            // error, so callers must check the value.
            return input.equalsIgnoreCase("confirm");
        }
    };
    public static ArgumentType WORLD = new ArgumentType("world", "general.input.world") {
        @Override
        public @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            return BaseCommand.filterSuggestions(input, Bukkit.getWorlds().stream().map(World::getName).collect(Collectors.toList()));
        }

        @Override
        public Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
            // getWorld returns null for a name with no loaded world, which requireNonNull turns
            // into a parse error.
            return Objects.requireNonNull(Bukkit.getWorld(input));
        }
    };
    @Nullable
    protected final String messageKey;
    public final String display;

    public ArgumentType(String display) {
        // The default key is general.input. plus the display word, so "player" gives
        // general.input.player.
        this(display, "general.input." + display);
    }

    public ArgumentType(String display, @Nullable String msgKey) {
        this.display = display;
        this.messageKey = msgKey;
    }

    public abstract @Nullable List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input);

    public abstract Object parse(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input);

    /**
     * {pos} is 1-based, so index 0 reports position 1; {expected} receives the argument's colored
     * usage name from Argument.parse.
     */
    public void sendError(@NotNull CommandSender commandSender, int index, String input, String displayHelp) {
        @Nullable String msg = getMessageKey(commandSender);
        if (msg != null) {
            PluginCore.getInstance().getMessages().send(commandSender, msg, new String[]{"{pos}", "{input}", "{expected}"}, new String[]{String.valueOf(index + 1), input, displayHelp});
        }
    }

    @Nullable
    protected String getMessageKey(@NotNull CommandSender commandSender) {
        return messageKey;
    }
}
