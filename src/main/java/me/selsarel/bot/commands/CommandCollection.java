/*
 * Groups commands under one slash command, or under one subcommand group when nested, and routes
 * each invocation to a child by name. Children sit in a map keyed by lower-cased name. After the
 * preBuild and preBuildSubcommands hooks run, toCommandData turns leaf children into subcommands
 * and nested collections into groups. At run time, execute picks the child from the subcommand or
 * group name and checks its permission. It then runs the child directly or defers the reply first.
 */
package me.selsarel.bot.commands;

import java.util.HashMap;
import java.util.Map;

import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.CommandData;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.Commands;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.SlashCommandData;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.SubcommandData;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.SubcommandGroupData;

import org.jetbrains.annotations.Nullable;

public abstract class CommandCollection extends CommandBase {

    private final Map<String, CommandBase> subCommands = new HashMap<>();

    /**
     * The collection registers itself with the parent through getName while it is still being
     * constructed. A subclass's getName therefore must not read the subclass's own fields, which
     * are not yet set.
     */
    public CommandCollection(@Nullable CommandCollection commandCollection) {
        super(true, false);

        if (commandCollection != null) {
            commandCollection.addCommands(this);
        }
    }

    public CommandCollection() {
        super(true, false);
    }

    public CommandCollection addCommands(CommandBase... commands) {
        for (CommandBase command : commands) {
            // A second command with the same lower-cased name replaces the first.
            subCommands.put(command.getName().toLowerCase(), command);
        }

        return this;
    }

    public final CommandData toCommandData() {
        preBuild();
        preBuildSubcommands();

        SlashCommandData commandData = Commands.slash(getName(), getDescription())
                .setDefaultEnabled(getPrivileges().length == 0);

        for (CommandBase subCommand : subCommands.values()) {
            if (subCommand instanceof CommandCollection) {
                commandData.addSubcommandGroups(((CommandCollection) subCommand).toSubcommandGroupData());
            } else {
                // Leaf children must build SubcommandData, as SubcommandBase does, or this cast
                // fails.
                commandData.addSubcommands((SubcommandData) subCommand.buildCommand());
            }
        }

        return commandData;
    }

    @Override
    public final String getDescription() {
        return "undefined";
    }

    @Override
    protected final boolean execute(SlashCommandInteraction interaction) {
        // Falls back to the group name, when there is one, if there is no subcommand or it is not
        // a direct child, which routes to a nested collection.
        String name = interaction.getSubcommandName();
        // For /land admin kick, the name kick is not a direct child here, so the group name admin
        // selects the nested collection, whose own execute then finds kick.
        if ((name == null || !subCommands.containsKey(name)) && interaction.getSubcommandGroup() != null) {
            name = interaction.getSubcommandGroup();
        }

        CommandBase command = subCommands.get(name.toLowerCase());

        if (command == null) {
            reply(interaction, "There's no such subcommand with the name '" + name + "'.").queue();
            return false;
        }

        if (!command.checkPermission(interaction)) {
            return false;
        }

        if (!command.ephemeral) {
            interaction.deferReply(command.isPrivate)
                    .queue(r -> command.execute((SlashCommandInteraction) r.getInteraction()));
            return true;
        }

        return command.execute(interaction);
    }

    protected void preBuild() {

    }

    protected void preBuildSubcommands() {

    }

    private SubcommandGroupData toSubcommandGroupData() {
        // A group runs only preBuildSubcommands, not preBuild, and each of its children must build
        // SubcommandData.
        preBuildSubcommands();

        SubcommandGroupData groupData = new SubcommandGroupData(getName(), getDescription());

        for (CommandBase subCommand : subCommands.values()) {
            groupData.addSubcommands((SubcommandData) subCommand.buildCommand());
        }

        return groupData;
    }

    @Override
    public Object buildCommand() {
        return toCommandData();
    }
}
