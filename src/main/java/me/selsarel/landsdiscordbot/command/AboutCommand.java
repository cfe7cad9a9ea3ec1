/*
 * Implements an about subcommand that reports the running version against the latest one, followed
 * by a block of info lines. It first sends a fetching notice, then asks
 * PluginHelper.checkForUpdate for the latest version and builds the whole reply inside that
 * future's async callback. Subclasses add their own lines through sendExtraInfo, which runs
 * between the placeholder line and the closing banner.
 */
package me.selsarel.landsdiscordbot.command;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.util.PluginHelper;
import me.selsarel.landsdiscordbot.messages.placeholder.NoPlaceholderProcessor;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class AboutCommand extends BaseCommand {

    public static String userPlaceholder = "%%__USER__%%";
    private static String licenseUrl = "https://www.spigotmc.org/members/" + AboutCommand.userPlaceholder;

    public AboutCommand() {
        super("about", true);
    }

    @Override
    public boolean onExecute(@NotNull CommandSender commandSender, String[] args) {
        PluginCore.getInstance().getMessages().sendPrefixed(commandSender, "§7Fetching version status...");
        Plugin plugin = PluginCore.getInstance().getPlugin();
        String currentVersion = plugin.getDescription().getVersion();

        // The callback runs through thenAcceptAsync, so onExecute returns true before any info
        // line is sent. If the future completes exceptionally, the callback is skipped and the
        // sender sees only the fetching notice.
        PluginHelper.checkForUpdate(false).thenAcceptAsync(version -> {
            String desc;

            // This is plain string inequality, so any difference counts as outdated. For example,
            // running 1.2 while the check returns 1.1 still shows 1.2 in red next to 1.1.
            if (!version.equals(currentVersion)) {
                desc = "§7Version:§c " + currentVersion + " §7Latest:§a " + version;
            } else {
                desc = "§7Version:§a " + currentVersion + " §8(§alatest§8)";
            }

            commandSender.sendMessage("§7---------<- §6INFO §7->---------");
            commandSender.sendMessage(desc);
            commandSender.sendMessage("§7Wiki:§e https://github.com/plugin-author/" + plugin.getName() + "/wiki");
            commandSender.sendMessage("§7Page:§e https://www.spigotmc.org/resources/" + PluginCore.getInstance().getSettings().getPluginId());
            commandSender.sendMessage("§7Licensed to: " + licenseUrl);
            commandSender.sendMessage(" ");
            // "No" when the parser is the built-in NoPlaceholderProcessor, otherwise "Yes".
            commandSender.sendMessage(ChatColor.GRAY + "Language contains 3rd party placeholders: " + (PluginCore.getInstance().getPlaceholderParser() instanceof NoPlaceholderProcessor ? "No" : "Yes"));

            sendExtraInfo(commandSender);

            commandSender.sendMessage("§7---------<- §6INFO §7->---------");
        });

        return true;
    }

    /**
     * This empty hook runs on the async callback before the closing banner, and subclasses
     * override it to append lines.
     */
    protected void sendExtraInfo(@NotNull CommandSender commandSender) {
    }
}
