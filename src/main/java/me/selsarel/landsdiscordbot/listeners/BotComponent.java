/*
 * Base for bot listeners that reads the JDA client and the plugin configuration when it is
 * created, so both must already exist on the plugin. isEnabled returns true by default.
 */
package me.selsarel.landsdiscordbot.listeners;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.setup.PluginConfig;
import me.selsarel.landsdiscordbot.jda.api.JDA;

public abstract class BotComponent {

    public final JDA jda = LandsDiscordBot.getPlugin().getJda();
    public final PluginConfig config = LandsDiscordBot.getPlugin().getConfiguration();

    public boolean isEnabled()  {
        return true;
    }
}
