/*
 * Root command handler for the plugin, named landsdiscordbot by default, whose only registered
 * subcommand is the admin command. Aliases are built through the second constructor, which hands
 * each alias this handler's subcommand map and menu command instead of registering new ones.
 */
package me.selsarel.landsdiscordbot.commands;

import java.util.Map;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;

public class LandsDiscordBotCommand extends me.selsarel.landsdiscordbot.core.command.CommandHandler {
    public LandsDiscordBotCommand() {
        super(LandsDiscordBot.getPlugin(), "landsdiscordbot", "landsdiscordbot", "landsdiscordbot", null);
    }

    public LandsDiscordBotCommand(String name, Map<String, BaseCommand> commands, BaseCommand menuCommand) {
        // The alias name fills both of the first two name slots, while the third stays
        // landsdiscordbot.
        super(LandsDiscordBot.getPlugin(), name, name, "landsdiscordbot", null, commands, menuCommand);
    }

    @Override
    public me.selsarel.landsdiscordbot.core.command.CommandHandler createAlias(String name) {
        return new LandsDiscordBotCommand(name, getSubCommandMap(), getMenuCommand());
    }

    @Override
    public void onRegister() {
        addSubCommands(new BaseCommand[]{
                new AdminCommand()
        });
    }
}
