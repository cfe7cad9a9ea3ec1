/*
 * Implements the /lands top subcommand. It only opens a sorting menu with 10 entries per page and
 * the "land" argument, using the inherited ephemeral setting for visibility.
 */
package me.selsarel.landsdiscordbot.commands.lands;

import me.selsarel.bot.commands.SubcommandBase;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.menus.SortingMenu;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Role;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;

import org.jetbrains.annotations.NotNull;

public class TopCommand extends SubcommandBase {

    public TopCommand() {
        super(true, true);
    }

    @Override
    public String getDescription() {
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
    protected boolean execute(SlashCommandInteraction e) {
        // No input is checked, so execute returns true as soon as the menu is sent.
        new SortingMenu(e, ephemeral, 10, "land").send();
        return true;
    }

    @Override
    protected Role getRole(@NotNull Guild guild) {
        return guild.getPublicRole();
    }
}
