// Stand-in for the server API's plugin-owned command (org.bukkit.command.PluginIdentifiableCommand); written from its callers.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public interface PluginIdentifiableCommand {
    Plugin getPlugin();
}
