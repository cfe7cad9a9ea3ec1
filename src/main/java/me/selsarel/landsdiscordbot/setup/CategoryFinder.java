/*
 * Looks up the land-chat category by the ID in categories.land-chat.id, giving JDA's null when no
 * such category is known.
 */
package me.selsarel.landsdiscordbot.setup;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.jda.api.entities.Category;

public class CategoryFinder {

    public static Category getCategory() {
        return LandsDiscordBot.getPlugin().getJda().getCategoryById(LandsDiscordBot.getPlugin().getConfiguration().getLong("categories.land-chat.id"));
    }
}
