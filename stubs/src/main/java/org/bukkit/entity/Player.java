// Stand-in for the server API's online player (org.bukkit.entity.Player); written from its callers.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissionAttachmentInfo;

import java.util.Set;

public interface Player extends OfflinePlayer, CommandSender, HumanEntity {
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

    // Only the in-game parts that no job reaches call these; the stand-in players have none of it.
    default InventoryView getOpenInventory() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default InventoryView openInventory(Inventory inventory) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default Inventory getInventory() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default int getLevel() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default void setLevel(int level) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    default Set<PermissionAttachmentInfo> getEffectivePermissions() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
