/*
 * Pass-through processor whose two methods both return the text unchanged and ignore the player.
 */
package me.selsarel.landsdiscordbot.messages.placeholder;

import org.bukkit.entity.Player;

public class NoPlaceholderProcessor implements TextProcessor {

    @Override
    public String apply(Player player, String text) {
        return text;
    }

    @Override
    public String applyColors(Player player, String text) {
        return text;
    }
}
