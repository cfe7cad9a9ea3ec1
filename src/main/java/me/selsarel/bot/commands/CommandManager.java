/*
 * Registers top-level commands with Discord, either for one guild or globally, and dispatches
 * slash command events to them by lower-cased name. registerCommands fills the map that
 * handleCommand reads, so registration must come first. handleCommand returns true only after the
 * permission check passes and execution has started. A false result means the event was ignored or
 * refused.
 */
package me.selsarel.bot.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.selsarel.bot.Bot;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Member;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.interactions.InteractionType;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.CommandData;
import me.selsarel.landsdiscordbot.jda.api.requests.restaction.CommandListUpdateAction;

import org.jetbrains.annotations.Nullable;

public class CommandManager {

    private final Map<String, CommandBase> commands = new HashMap<>();

    public void registerCommands(@Nullable Guild guild, CommandBase... executables) {
        CommandListUpdateAction updateAction;

        if (guild != null) {
            // JDA's updateCommands replaces the whole command list for that scope, so each call
            // must pass every command for it.
            updateAction = guild.updateCommands();
        } else {
            updateAction = Bot.getInstance().getJda().updateCommands();
        }

        Collection<CommandData> commandData = new ArrayList<>();

        for (CommandBase executable : executables) {
            commands.put(executable.getName().toLowerCase(), executable);
            commandData.add((CommandData) executable.buildCommand());
        }

        // Logs each command Discord returns whose name is not found in the map.
        updateAction.addCommands(commandData).queue(r -> r.forEach(e -> {
            if (getCommand(e.getName()) == null) {
                System.out.println("[PRIVILEGES] COMMAND " + e.getName() + " DOES NOT EXIST.");
            }
        }));
    }

    public boolean handleCommand(SlashCommandInteractionEvent e) {
        if (e.getInteraction().getType() != InteractionType.COMMAND) {
            return false;
        }

        Member member = e.getMember();
        if (member == null || e.getGuild() == null) return false;
        CommandBase command = commands.get(e.getName().toLowerCase());
        if (command == null) return false;

        if (!command.checkPermission(e)) {
            return false;
        }

        // CommandCollection constructors always pass true for ephemeral, so collections take this
        // branch and route to their children themselves.
        if (command.ephemeral) {
            command.execute(e);
        } else if (command instanceof CommandCollection) {
            throw new IllegalStateException("Can't execute non ephemeral command collection.");
        } else {
            e.deferReply(command.isPrivate)
                    .queue(r -> command.execute((SlashCommandInteraction) r.getInteraction()));
        }

        return true;
    }

    protected CommandBase getCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
