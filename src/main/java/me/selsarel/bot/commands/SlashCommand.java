/*
 * Top-level command without subcommands, built as plain slash command data that CommandManager
 * registers. It is enabled by default only when getPrivileges returns an empty array. Subclasses
 * supply the name, description, permission, role and execute logic.
 */
package me.selsarel.bot.commands;

import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.Commands;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.SlashCommandData;

public abstract class SlashCommand extends CommandBase {

    public SlashCommand(boolean ephemeral, boolean isPrivate) {
        super(ephemeral, isPrivate);
    }

    public SlashCommandData toSlashCommandData() {
        return Commands.slash(getName(), getDescription())
                .setDefaultEnabled(getPrivileges().length == 0);
    }

    @Override
    protected abstract boolean execute(SlashCommandInteraction interaction);

    @Override
    public Object buildCommand() {
        return toSlashCommandData();
    }
}
