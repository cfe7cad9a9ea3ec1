package me.selsarel.landsdiscordbot.core.command;

import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a sub command of a root command as the plugin command of the same key, so
 * "/<key> <args>" works like "/<root> <key> <args>".
 */
public class SubCommandRegistration implements CommandExecutor {
    private final BaseCommand subCommand;

    public SubCommandRegistration(CommandHandler root, BaseCommand subCommand) throws IllegalArgumentException {
        this(root, subCommand, subCommand.getName());
    }

    public SubCommandRegistration(CommandHandler root, BaseCommand subCommand, String key) throws IllegalArgumentException {
        PluginCommand command = ((JavaPlugin) root.getPlugin()).getCommand(key);
        if (command == null) {
            throw new IllegalArgumentException("No plugin command " + key + " for sub command " + subCommand.getFullCommand());
        }

        this.subCommand = subCommand;
        command.setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        return CommandHandler.executeSubCommand(sender, args, subCommand, false);
    }
}
