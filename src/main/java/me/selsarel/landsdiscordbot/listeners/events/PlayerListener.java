/*
 * Keeps the database's record of players up to date: a player is added when they join and removed
 * when they quit. Both calls run on the event thread.
 */
package me.selsarel.landsdiscordbot.listeners.events;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.listeners.BotComponent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener extends BotComponent implements Listener    {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e)  {
        LandsDiscordBot.getPlugin().getDatabase().addPlayer(e.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e)  {
        LandsDiscordBot.getPlugin().getDatabase().removePlayer(e.getPlayer());
    }
}
