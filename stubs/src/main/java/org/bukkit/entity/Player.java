// Stand-in for the server API's online player (org.bukkit.entity.Player); written from its callers.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    String getDisplayName();

    boolean performCommand(String command);

    boolean canSee(Player player);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    @Override
    Spigot spigot();

    /** The component side of a player: printed as plain text, an action bar marked as such. */
    class Spigot extends CommandSender.Spigot {
        private final Player player;

        public Spigot(Player player) {
            super(player);
            this.player = player;
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String text = BaseComponent.toLegacyText(components);
            player.sendMessage(position == ChatMessageType.ACTION_BAR ? "[action bar] " + text : text);
        }
    }
}
