/*
 * Contract for turning a player's raw text into display text.
 */
package me.selsarel.landsdiscordbot.messages.placeholder;

import org.bukkit.entity.Player;

public interface TextProcessor {

    String apply(Player player, String text);

    String applyColors(Player player, String text);
}
