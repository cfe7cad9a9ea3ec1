/*
 * Pairs an ArgumentType with a display name and a required flag, shown as <name> or [name] in
 * usage text. Completion tries the suggest hook, then the type, then the usage name. Parsing
 * delegates to the type and, on failure, messages the sender before rethrowing.
 */
package me.selsarel.landsdiscordbot.command.paged.argument;

import java.util.Collections;
import java.util.List;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.core.integration.common.exceptions.IntegrationException;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Argument {

    private final static String REQUIRED_FORMAT = "<{0}>";
    private final static String OPTIONAL_FORMAT = "[{0}]";

    /**
     * One shared instance, so calling setRequired on it changes it for every command using it.
     */
    public static Argument OPTIONAL_CONFIRM = new Argument(ArgumentType.CONFIRM).setRequired(false);
    @NotNull
    protected final ArgumentType type;
    @NotNull
    protected final String name;
    protected boolean required = true;

    public Argument(@NotNull ArgumentType type) {
        this(type, type.display);
    }

    public Argument(@NotNull ArgumentType type, @NotNull String display) {
        this.type = type;
        this.name = TextUtils.toLower(display);
    }

    public String getColoredName() {
        // The name is yellow and the brackets dark gray; the color is reset after the name so the
        // closing bracket stays gray.
        return ChatColor.DARK_GRAY + (required ? REQUIRED_FORMAT : OPTIONAL_FORMAT).replace("{0}", ChatColor.YELLOW + this.name + ChatColor.DARK_GRAY);
    }

    public String getPlainName() {
        return (required ? REQUIRED_FORMAT : OPTIONAL_FORMAT).replace("{0}", this.name);
    }

    public @NotNull ArgumentType getType() {
        return type;
    }

    public final @NotNull List<String> complete(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) {
        @Nullable List<String> res = suggest(subCommand, sender, input);
        if (res == null) res = type.complete(subCommand, sender, args, index, input);
        // Null from suggest defers to the type, and a null or empty result from both still yields
        // the usage hint, such as [page].
        return res != null && !res.isEmpty() ? res : Collections.singletonList(getPlainName());
    }

    public boolean isRequired() {
        return required;
    }

    public @NotNull Argument setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public final @Nullable Object parse(@NotNull BaseCommand subCommand, @NotNull CommandSender sender, @NotNull String[] args, @NotNull String input, int index) throws IntegrationException {
        try {
            // Non-player senders such as the console reach the type as a null player.
            return parseInput(subCommand, sender instanceof Player ? (Player) sender : null, args, index, input);
        } catch (IntegrationException ex) {
            // The error is sent here, so callers that catch the rethrown exception, like
            // parsePage, need not report it again.
            type.sendError(sender, index, input, getColoredName());
            throw ex;
        }
    }

    protected @Nullable List<String> suggest(@NotNull BaseCommand subCommand, @Nullable Player sender, String input) {
        return null;
    }

    protected final Object parseInput(@NotNull BaseCommand subCommand, @Nullable Player sender, @NotNull String[] args, int index, @NotNull String input) throws IntegrationException {
        try {
            return type.parse(subCommand, sender, args, index, input);
        } catch (IllegalStateException e) {
            PluginCore.getInstance().logError("Error at input parsing.", e);
            return null;
        } catch (Exception ex) {
            throw new IntegrationException();
        }
    }
}
