/*
 * Shows the visible subcommands of a parent command as paged help, six per page. The constructor
 * filters and sorts the list once. Each run keeps only the commands the sender can access and
 * hands them to sendPage, which calls sendEntry per row with the command as the first object.
 */
package me.selsarel.landsdiscordbot.command;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.command.base.PagedCommand;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class HelpCommand extends PagedCommand {
    private final List<BaseCommand> commands;
    private final boolean parentIsSubCommand;

    public HelpCommand(CommandNode parent, Collection<BaseCommand> subCommands) {
        // The last argument is "help.sub" when the parent is itself a command and "help.root"
        // otherwise.
        super("help", true, 6, "help." + (parent instanceof BaseCommand ? "sub" : "root"));

        this.parentIsSubCommand = parent instanceof BaseCommand;
        this.commands = subCommands.stream().filter(BaseCommand::isVisible).collect(Collectors.toList());
        commands.sort(BaseCommand::compareByName);
    }

    @Override
    public boolean onExecute(@NotNull CommandSender commandSender, String[] args) {
        int page = parsePage(commandSender, args, 0);
        if (page == -1) return false;

        // Access is checked on every run, so the number of pages depends on who is asking.
        List<BaseCommand> cmds = BaseCommand.getAccessibleCommands(commandSender, commands).collect(Collectors.toList());
        sendPage(commandSender, page, cmds, true, null, null);
        return true;
    }

    @Override
    public void sendEntry(@NotNull CommandSender commandSender, int row, Object... objects) {
        BaseCommand subCommand = (BaseCommand) objects[0];

        // Under a nested parent, {parent} becomes "/..." instead of the root label, because a
        // single label could not spell out the full path.
        subCommand.getHelpMessage().sendToSender(commandSender, new String[]{"{parent}", "{subcmd}", "{fullcmd}", "{args}"}, new String[]{
                parentIsSubCommand ? "/..." : "/" + subCommand.getParent().getCommandLabel(), subCommand.getName(), subCommand.getFullCommand(), subCommand.getArgumentsText(true)});
    }
}
