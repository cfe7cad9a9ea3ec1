/*
 * Runs the "list" command, which shows the regions of the sender or of a named player. It decides
 * whose regions to show, loads that player's session asynchronously and makes sure the session's
 * region coordinates are loaded. It then opens the menu on the main server thread. Subclasses
 * decide how a session is loaded and how the menu is drawn, through loadSession and openMenu.
 * Failures in the async stages are logged and are not reported back to the sender.
 */
package me.selsarel.landsdiscordbot.core.command.player.list;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.command.paged.argument.Argument;
import me.selsarel.landsdiscordbot.command.paged.argument.ArgumentType;
import me.selsarel.landsdiscordbot.core.integration.common.exceptions.IntegrationException;
import me.selsarel.landsdiscordbot.core.integration.position.Coordinate;
import me.selsarel.landsdiscordbot.core.integration.provider.CoordinateProvider;
import me.selsarel.landsdiscordbot.core.player.PlayerData;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ListCommand extends BaseCommand {
    /**
     * This permission is checked only when a player argument is given.
     */
    private final String othersPermission;

    public ListCommand(String othersPerm) {
        super("list", false);
        this.othersPermission = othersPerm;
        // The single argument sits at index 0 and may be omitted.
        addArguments(new Argument[]{new Argument(ArgumentType.PLAYER).setRequired(false)}); //optional person
    }

    @Override
    public boolean onExecute(@NotNull CommandSender commandSender, String[] args) {
        // The sender must be a Player for this cast to succeed.
        Player player = (Player) commandSender;
        PlayerData basicPlayerData;
        UUID target;

        try {
            basicPlayerData = (PlayerData) parseArgument(commandSender, args, 0);
        } catch (IntegrationException ignored) {
            // A failed parse ends the command here, with no further message from this method.
            return false;
        }

        // A null parse result means no player was named, so the sender's own regions are listed.
        if (basicPlayerData == null) {
            target = player.getUniqueId();
        } else {
            // Naming any player, even the sender, requires the others permission.
            if (!player.hasPermission(this.othersPermission)) {
                PluginCore.getInstance().getMessages().send(commandSender, "general.no-permission", "{permission}", this.othersPermission);
                return false;
            }

            target = basicPlayerData.getUuid();
        }

        // The session arrives asynchronously, so the callbacks below may run off the main thread;
        // that is why menus are opened through runTask.
        loadSession(target).thenAccept(targetSession -> {
            // The loaded session must also implement CoordinateProvider, or this cast fails inside
            // the callback.
            CoordinateProvider coordinatesHolder = (CoordinateProvider) targetSession;
            PluginCore controller = PluginCore.getInstance();

            // When regions are not cached yet, the sender sees a "retrieving" message while they
            // load asynchronously.
            if (!coordinatesHolder.isLoaded()) {
                messages.send(player, "list.retrieving", "{player}", PluginCore.getInstance().getPlayerDataCache().getName(target));

                coordinatesHolder.loadRegionsAsync().thenAccept(map ->
                        Bukkit.getScheduler().runTask(controller.getPlugin(), () -> openMenu(controller.getDatabase().getPlayerByPlayer(player), targetSession, map, null))
                ).exceptionally(error -> {
                    // This catches a failed region load or an exception thrown inside the callback
                    // above, not errors raised later inside the scheduled menu task.
                    PluginCore.getInstance().logError("Failed to open list menu for player.", error);
                    return null;
                });
            } else {
                // Regions are already loaded, so the cached map is used directly.
                Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), () -> openMenu(controller.getDatabase().getPlayerByPlayer(player), targetSession, coordinatesHolder.getRegions(), null));
            }
        }).exceptionally(ex -> {
            PluginCore.getInstance().logError("Error while executing list command.", ex);
            return null;
        });

        // True is returned as soon as the async work starts; its outcome does not affect this
        // result.
        return true;
    }

    protected abstract CompletableFuture<? extends PlayerSession> loadSession(UUID target);
    /**
     * This class always passes null for world.
     */
    protected abstract void openMenu(PlayerSession viewer, PlayerSession target, Map<Integer, ? extends Coordinate> regions, @Nullable World world);
}
