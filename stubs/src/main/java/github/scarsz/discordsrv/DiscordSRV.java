// Stand-in for the DiscordSRV plugin's main class (github.scarsz.discordsrv.DiscordSRV): only its account links.
package github.scarsz.discordsrv;

import java.util.UUID;

import github.scarsz.discordsrv.objects.managers.AccountLinkManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.launcher.Console;

/** The plugin named DiscordSRV; the console word {@code link <player> <discordUserId>} links an account. */
public class DiscordSRV extends JavaPlugin {
    private static DiscordSRV plugin;
    private final AccountLinkManager accountLinkManager = new AccountLinkManager();

    public DiscordSRV() {
        plugin = this;
    }

    public static DiscordSRV getPlugin() {
        return plugin;
    }

    public AccountLinkManager getAccountLinkManager() {
        return accountLinkManager;
    }

    @Override
    public void onEnable() {
        Console.register("link", rest -> {
            String[] a = rest.trim().split(" +");
            if (a.length != 2 || !a[1].matches("[0-9]+")) {
                Console.print("[DiscordSRV] Usage: link <player> <discordUserId>");
                return;
            }
            UUID uuid = Bukkit.getOfflinePlayer(a[0]).getUniqueId();
            accountLinkManager.link(a[1], uuid);
            Console.print("[DiscordSRV] Linked " + a[0] + " (" + uuid + ") to Discord user " + a[1] + ".");
        });
    }
}
