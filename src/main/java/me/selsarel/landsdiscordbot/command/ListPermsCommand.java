/*
 * Pages through the permissions declared in the plugin description that a given player holds, ten
 * per page. The names are gathered and sorted once in the constructor. Each run resolves the
 * player argument, rejects ops, and builds the list of matching names. It passes that list to
 * sendPage, whose sendEntry prints each string as it stands.
 */
package me.selsarel.landsdiscordbot.command;

import java.util.ArrayList;
import java.util.List;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.command.base.PagedCommand;
import me.selsarel.landsdiscordbot.command.paged.argument.Argument;
import me.selsarel.landsdiscordbot.command.paged.argument.ArgumentType;
import me.selsarel.landsdiscordbot.permission.resolver.PermissionResolver;
import me.selsarel.landsdiscordbot.core.integration.common.exceptions.IntegrationException;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ListPermsCommand extends PagedCommand {

    private final List<String> allPermissions = new ArrayList<>();

    public ListPermsCommand() {
        super("listperms", true, 10, "admin.listperms", new Argument(ArgumentType.OFFLINE_PLAYER));

        PluginCore.getInstance().getPlugin().getDescription().getPermissions().forEach(perm -> allPermissions.add(perm.getName()));
        allPermissions.sort(String::compareTo);
    }

    @Override
    public boolean onExecute(@NotNull CommandSender commandSender, String[] args) {
        Player player;

        try {
            // A lookup that fails throws IntegrationException and ends the command with false.
            player = (Player) parseArgument(commandSender, args, 0);
        } catch (IntegrationException e) {
            return false;
        }

        assert(player != null);

        // An op would match every entry, so the listing is skipped.
        if (player.isOp()) {
            messages.sendPrefixed(commandSender, ChatColor.RED + "The player is Op and therefore has all permissions.");
            return false;
        }

        // The page comes from the second argument, and -1 means it could not be parsed.
        int page = parsePage(commandSender, args, 1);
        if (page == -1) return false;

        List<String> perms = new ArrayList<>();
        PermissionResolver handler = PluginCore.getInstance().getPermissionHandler();

        for (String perm : allPermissions) {
            // Numeric permissions show the player's value rather than a yes or no. For example,
            // "a.b.<number>" becomes "a.b", and a value of 5 adds a yellow "a.b.5". A value of 0
            // leaves the entry out.
            if (perm.endsWith(".<number>")) {
                // strip the ".<number>" suffix (9 chars) and show the player's numeric value instead
                perm = perm.substring(0, perm.length() - 9);
                int size = handler.getPermissionValue(player, perm);

                if (size != 0) {
                    perms.add(ChatColor.YELLOW + perm + "." + size);
                }

            } else if (player.hasPermission(perm)) {
                // Wildcard entries ending in ".*" are shown in red.
                perms.add(perm.endsWith(".*") ? ChatColor.RED + perm : perm);
            }
        }

        sendPage(commandSender, page, perms, true, new String[]{"{player}"}, new String[]{player.getName()});
        return true;
    }

    @Override
    public void sendEntry(@NotNull CommandSender commandSender, int row, Object... objects) {
        commandSender.sendMessage((String) objects[0]);
    }
}
