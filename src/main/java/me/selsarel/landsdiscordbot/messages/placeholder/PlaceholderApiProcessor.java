/*
 * Resolves PlaceholderAPI placeholders for a player. applyColors also translates '&' colour codes
 * after the placeholders are resolved, so codes that come from placeholder values get coloured
 * too.
 */
package me.selsarel.landsdiscordbot.messages.placeholder;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class PlaceholderApiProcessor implements TextProcessor {

    @Override
    public String apply(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    @Override
    public String applyColors(Player player, String text) {
        return ChatColor.translateAlternateColorCodes('&', apply(player, text));
    }
}
