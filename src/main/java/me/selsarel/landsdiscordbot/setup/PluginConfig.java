/*
 * Loads the plugin's config file and registers a checker that rewrites two category options into a
 * checked form.
 */
package me.selsarel.landsdiscordbot.setup;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.config.ConfigFile;
import me.selsarel.landsdiscordbot.jda.api.Permission;

public class PluginConfig extends ConfigFile {

    public PluginConfig() {
        super(LandsDiscordBot.getPlugin(), LandsDiscordBot.getPlugin().getDataFolder().getAbsolutePath(), "config", "[Config]");

        setChecker(() -> {
            runSafely("categories.land-chat.permissions", () -> {
                List<Permission> permissions = new ArrayList<>();

                // Names are upper-cased before matching, so view_channel is accepted; an unknown
                // name is logged and dropped.
                for (String perm : getStringList("categories.land-chat.permissions")) {
                    Permission permission;

                    try {
                        permission = Permission.valueOf(perm.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        log(Level.WARNING, "The permission " + perm + " does not exist.");
                        continue;
                    }

                    permissions.add(permission);
                }

                // VIEW_CHANNEL and MESSAGE_HISTORY are added if missing, so ["view_channel",
                // "bogus"] ends up as [VIEW_CHANNEL, MESSAGE_HISTORY].
                Permission[] values = new Permission[]{Permission.VIEW_CHANNEL, Permission.MESSAGE_HISTORY};

                for (Permission perm : values) {
                    if (!permissions.contains(perm)) {
                        permissions.add(perm);
                    }
                }

                setList("categories.land-chat.permissions", permissions);
            });

            runSafely("categories.land-chat.id", () -> {
                // The ID is read as text and written back as a long; a value that does not parse
                // is logged and replaced by 0.
                String s = getString("categories.land-chat.id");
                long l;

                try {
                    l = Long.parseLong(s);
                } catch (NumberFormatException e) {
                    log(Level.WARNING, "The option categories.land-chat.id must be a long (number). You can get the id by using Discord Developer mode.");
                    l = 0;
                }

                setValue("categories.land-chat.id", l);
            });
        });
    }

}
