/*
 * Parses the arguments of the menu command and opens a menu on the server thread. Named entries
 * registered with the CommandHandler are tried first, and subclasses supply the default menu and
 * the fallback lookup through the two getMenu methods. Each path waits on a CompletableFuture and
 * then hands menu::scheduleOpen to the Bukkit scheduler, since the future may complete on another
 * thread. A trailing args:{...} block, guarded by the admin.menu permission, can pick the target
 * player and silence messages.
 */
package me.selsarel.landsdiscordbot.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.command.paged.argument.Argument;
import me.selsarel.landsdiscordbot.command.paged.argument.ArgumentType;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for the "menu" subcommand: with no arguments it opens the default menu for the sender,
 * otherwise it opens a named menu, optionally for another player (with only the options block, the
 * default menu of that player).
 */
public abstract class MenuCommand extends BaseCommand {

    /**
     * These are the handler's entry names, copied and sorted at construction, and used only for
     * tab suggestions of the first argument.
     */
    protected final List<String> menuNames = new ArrayList<>();
    private final me.selsarel.landsdiscordbot.core.command.CommandHandler commandHandler;

    public MenuCommand(me.selsarel.landsdiscordbot.core.command.CommandHandler commandHandler) {
        super("menu", false);
        this.menuNames.addAll(commandHandler.getMenuEntryNames());
        this.menuNames.sort(String::compareTo);

        this.commandHandler = commandHandler;
        addArguments(new Argument(ArgumentType.TEXT, "menu") {

            @Override
            @Nullable
            protected List<String> suggest(@NotNull BaseCommand subCommand, @Nullable Player player, String arg) {
                return BaseCommand.filterSuggestions(arg, MenuCommand.this.menuNames);
            }
        }.setRequired(false), new Argument(ArgumentType.TEXT, "args") {

            @Override
            protected List<String> suggest(@NotNull BaseCommand subCommand, @Nullable Player player, String arg) {
                // The only suggestion offered here is a template of the options block.
                return BaseCommand.filterSuggestions(arg, new String[]{"args:{player:<player>,silent:false}"});
            }
        }.setRequired(false));
    }

    @Override
    public boolean onExecute(@NotNull CommandSender commandSender, String[] args) {
        if (args.length == 0) {
            if (!requirePlayer(commandSender)) return false;

            getMenu((Player) commandSender).thenAccept(menu -> {
                if (menu == null) return;

                Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), menu::scheduleOpen);
            });

        } else {
            Player player = null;
            boolean sendMessage = true;

            // Only the last argument is checked for an options block.
            int i = args.length - 1;
            if (args[i].startsWith("args:{")) {
                if (!checkPermission(commandSender, PluginCore.getInstance().getPermPrefix() + ".admin.menu")) return false;

                try {
                    // This drops the leading "args:{" (6 chars) and the final char, which is
                    // expected to be "}". For example, args:{player:x,silent:true} yields the
                    // pairs player:x and silent:true.
                    String[] arg = args[i].substring(6, args[i].length() - 1).split(",");

                    for (String a : arg) {
                        // A pair without a colon gives -1 here, and substring(0, -1) then throws
                        // an IndexOutOfBoundsException subtype. The same happens for a bare
                        // "args:{" (6 chars, substring(6, 5)). Both are reported below as invalid
                        // args.
                        int ii = a.indexOf(":");
                        String type = a.substring(0, ii);
                        String content = a.substring(ii + 1);

                        if (type.equals("player")) {
                            player = Bukkit.getPlayerExact(content);

                            if (player == null) {
                                PluginCore.getInstance().getMessages().send(commandSender, "general.input.player", "{input}", content);
                                return false;
                            }
                        } else if (type.equals("silent")) {
                            // silent:true turns messages off, and any content other than "true"
                            // (case ignored) keeps them on.
                            sendMessage = !Boolean.parseBoolean(content);

                        } else {
                            PluginCore.getInstance().getMessages().sendPrefixed(commandSender, ChatColor.RED + "Unregonized option: " + type);
                            return false;
                        }
                    }
                } catch (IndexOutOfBoundsException ex) {
                    PluginCore.getInstance().getMessages().sendPrefixed(commandSender, ChatColor.RED + "Invalid args: " + args[i] + " Example usage: args:{player:name,silent:true}");
                    return false;
                }

                // Removing the block leaves only the menu name and its own arguments for the steps
                // below.
                args = Arrays.copyOfRange(args, 0, args.length - 1);
            }

            // Without a player option, the sender must be a player and becomes the target.
            if (player == null) {
                if (!requirePlayer(commandSender)) return false;
                player = (Player) commandSender;
            }

            // If only the options block was given, the default menu opens for that player.
            if (args.length == 0) {
                getMenu(player).thenAccept(menu -> {
                    if (menu == null) return;

                    Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), menu::scheduleOpen);
                });
                return true;
            }

            // The first argument is looked up as a registered entry. When none matches, the
            // subclass getMenu receives the whole list, and a null result is reported as
            // menu.invalid.
            me.selsarel.landsdiscordbot.core.gui.menus.MenuEntry menuEntryPoint = commandHandler.getMenuEntry(args[0]);

            // This copy is effectively final so the lambda can read it, because args may have been
            // reassigned above.
            String[] finalArgs = args;
            if (menuEntryPoint == null) {
                getMenu(commandSender, player, args).thenAccept(menu -> {
                    if (menu == null) {
                        PluginCore.getInstance().getMessages().send(commandSender, "menu.invalid", new String[]{"{shortcut}"}, new String[]{finalArgs[0]});
                        return;
                    }

                    Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), menu::scheduleOpen);
                });

            } else {
                // The entry gets the arguments after its name plus the silent flag. A failure of
                // this future is logged rather than reported to the sender.
                menuEntryPoint.execute(player, Arrays.copyOfRange(args, 1, args.length), sendMessage).thenAccept(menu -> {
                    if (menu == null) return;

                    Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), menu::scheduleOpen);

                }).exceptionally(ex -> {
                    PluginCore.getInstance().logError("Failed to get menu entry point.", ex);
                    return null;
                });
            }
        }

        return true;
    }

    protected abstract CompletableFuture<Menu> getMenu(Player player);

    protected abstract CompletableFuture<Menu> getMenu(CommandSender commandSender, Player player, String[] args);
}
