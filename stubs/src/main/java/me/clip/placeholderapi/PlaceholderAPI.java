// Stand-in for PlaceholderAPI's entry point (me.clip.placeholderapi.PlaceholderAPI); written from its callers.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

/** No placeholder expansions are installed here, so the text comes back as it is. */
public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return text;
    }
}
