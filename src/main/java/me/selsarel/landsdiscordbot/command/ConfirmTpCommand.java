/*
 * Lets a player skip the delay of their pending teleport. The command looks up the player's
 * session and takes its previous teleport task. It calls skipDelay on that task, or sends the
 * confirmtp.none message when there is none.
 */
package me.selsarel.landsdiscordbot.command;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.teleport.TeleportTask;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmTpCommand extends BaseCommand {
    public ConfirmTpCommand() {
        super("confirmtp", null, false);
    }

    @Override
    public boolean onExecute(@NotNull CommandSender commandSender, String[] args) {
        // Only players have sessions, so other senders are stopped here before the cast below.
        if (!requirePlayer(commandSender)) return false;

        Player player = (Player) commandSender;
        PlayerSession session = PluginCore.getInstance().getDatabase().getPlayerByPlayer(player);
        // Null when the player has no pending teleport.
        TeleportTask teleportTask = session.getPreviousTeleportTask();

        if (teleportTask == null) {
            PluginCore.getInstance().getMessages().send(player, "confirmtp.none");
            return false;
        }

        teleportTask.skipDelay();
        return true;
    }
}
