/*
 * Slash command collection named nations, whose getRole returns the guild's public role, with a
 * top subcommand and an inbox subcommand. The top subcommand builds a SortingMenu over the nation
 * sorting context with ten entries per page and sends it, passing on the subcommand's ephemeral
 * flag.
 */
package me.selsarel.landsdiscordbot.slashcommands;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Role;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.privileges.CommandPrivilege;
import me.selsarel.landsdiscordbot.menus.SortingMenu;
import me.selsarel.landsdiscordbot.commands.lands.InboxCommand;
import me.selsarel.bot.commands.SubcommandBase;
import me.selsarel.bot.commands.CommandCollection;

import org.jetbrains.annotations.NotNull;

public class NationsCommand extends CommandCollection {

    @Override
    public String getName() {
        return "nations";
    }

    @Override
    public Permission getPermission() {
        return Permission.USE_APPLICATION_COMMANDS;
    }

    @Override
    public CommandPrivilege[] getPrivileges() {
        // Empty array: no command privileges are set.
        return new CommandPrivilege[0];
    }

    @Override
    protected Role getRole(@NotNull Guild guild) {
        return guild.getPublicRole();
    }

    @Override
    protected void preBuildSubcommands() {
        addCommands(
                //top
                new SubcommandBase(true, true) {
                    @Override
                    public String getDescription() {
                        // The description is read from the plugin's messages under help.top each
                        // time this method is called.
                        return LandsDiscordBot.getPlugin().getMessages().get("help.top");
                    }

                    @Override
                    public String getName() {
                        return "top";
                    }

                    @Override
                    public Permission getPermission() {
                        return Permission.USE_APPLICATION_COMMANDS;
                    }

                    @Override
                    protected boolean execute(SlashCommandInteraction interaction) {
                        // Page size 10 and context name nation; if the Lands API has no nation
                        // context, SortingMenu's requireNonNull throws and nothing is sent.
                        new SortingMenu(interaction, this.ephemeral, 10, "nation").send();
                        return true;
                    }

                    @Override
                    protected Role getRole(@NotNull Guild guild) {
                        // Same public role as the collection's own getRole returns.
                        return guild.getPublicRole();
                    }
                },
                new InboxCommand()
        );
    }
}
