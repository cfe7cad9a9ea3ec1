// Stand-in for the server API's tab completer (org.bukkit.command.TabCompleter); written from its callers.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
