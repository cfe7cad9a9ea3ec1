// Stand-in for the server API's online player (org.bukkit.entity.Player); written from its callers.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    String getDisplayName();

    boolean performCommand(String command);

    boolean canSee(Player player);
}
