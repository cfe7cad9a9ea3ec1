/*
 * Builds the lands command group. A nested channel group and two direct subcommands are registered
 * in preBuildSubcommands. Every level answers the access hooks the same way: the
 * use-application-commands permission, the guild's public role and no privilege overrides. No
 * level is therefore narrowed to a smaller role.
 */
package me.selsarel.landsdiscordbot.commands.lands;

import me.selsarel.bot.commands.CommandCollection;
import me.selsarel.landsdiscordbot.commands.lands.channel.CreateCommand;
import me.selsarel.landsdiscordbot.commands.lands.channel.DeleteCommand;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Role;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.privileges.CommandPrivilege;

import org.jetbrains.annotations.NotNull;

/**
 * Root of the /lands command tree: /lands channel create|delete, /lands inbox (InboxCommand) and
 * /lands top.
 */
public class LandsCommand extends CommandCollection {

    @Override
    protected void preBuildSubcommands() {
        // The channel group is declared inline and filled with create and delete in the same
        // expression, so it is added already holding both.
        addCommands(
                new CommandCollection() {

                    @Override
                    public String getName() {
                        return "channel";
                    }

                    @Override
                    public Permission getPermission() {
                        return Permission.USE_APPLICATION_COMMANDS;
                    }

                    @Override
                    public CommandPrivilege[] getPrivileges() {
                        // An empty privilege array adds no per-user or per-role overrides for this
                        // group.
                        return new CommandPrivilege[0];
                    }

                    @Override
                    protected Role getRole(@NotNull Guild guild) {
                        return guild.getPublicRole();
                    }
                }.addCommands(
                        new CreateCommand(),
                        new DeleteCommand()
                ),
                new InboxCommand(), new TopCommand()
        );
    }

    @Override
    public String getName() {
        return "lands";
    }

    @Override
    public Permission getPermission() {
        return Permission.USE_APPLICATION_COMMANDS;
    }

    @Override
    public CommandPrivilege[] getPrivileges() {
        // Same as the channel group: no privilege overrides on the root either.
        return new CommandPrivilege[0];
    }

    @Override
    protected Role getRole(@NotNull Guild guild) {
        return guild.getPublicRole();
    }
}
