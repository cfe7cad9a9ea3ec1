// Stand-in for the server API's console sender (org.bukkit.command.ConsoleCommandSender); written from its callers.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
