/*
 * Contract for one node of a command tree, implemented by BaseCommand, which builds its help
 * paths, message prefixes, labels and permissions by asking its parent node through these methods.
 */
package me.selsarel.landsdiscordbot.command;

import java.util.Collection;

import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.command.paged.argument.Argument;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommandNode {
    @NotNull String getHelpPath();
    @NotNull String getMessagePrefix();
    @Nullable CommandNode getParent();
    boolean isInheritPermission();
    String getMessageKey(@Nullable CommandSender commandSender);
    @NotNull String getFullCommand();
    @NotNull String getName();
    @NotNull Collection<BaseCommand> getSubCommands();
    @NotNull String getCommandLabel();
    @Nullable String getPermission();
    void addHelpCommand();
    @Nullable BaseCommand getSubCommand(@NotNull String name);
    /**
     * BaseCommand's version returns null for any index outside its argument list instead of
     * throwing.
     */
    @Nullable Argument getArgument(int index);
}
