// Stand-in for the server API's command executor (org.bukkit.command.CommandExecutor); written from its callers.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
