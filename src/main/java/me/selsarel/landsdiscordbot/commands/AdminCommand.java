/*
 * Defines the admin command, guarded by the landsdiscordbot.admin.command permission node, which
 * does nothing by itself and carries two subcommands: a reload command with a post-reload hook,
 * and an about command.
 */
package me.selsarel.landsdiscordbot.commands;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.listeners.BotComponent;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.command.AboutCommand;
import me.selsarel.landsdiscordbot.command.ReloadCommand;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class AdminCommand extends BaseCommand {

    public AdminCommand() {
        super("admin", "landsdiscordbot.admin.command", true);
    }

    @Override
    protected void onInitialize() {
        // The reload entry is an anonymous ReloadCommand subclass so that its afterReload hook can
        // be overridden; AboutCommand is added unchanged.
        addSubCommands(
                new ReloadCommand() {
                    // After a reload, each listener's isEnabled is queried and the results are
                    // discarded.
                    @Override
                    protected void afterReload() {
                        LandsDiscordBot.getPlugin().getListeners().forEach(BotComponent::isEnabled);
                    }
                },
                new AboutCommand()
        );
    }

    @Override
    public boolean onExecute(@NotNull CommandSender sender, @NotNull String[] args) {
        // Returns false without reading sender or args.
        return false;
    }
}
