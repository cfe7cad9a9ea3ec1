/*
 * Holds the checks shared by the channel create and delete subcommands. It resolves a name to a
 * land or, failing that, a nation. It then confirms that the caller may manage that holder's
 * channel and that the configured land-chat category exists. getLandCategory sends the user its
 * own reply on each failure and returns null, so callers only stop and return false.
 */
package me.selsarel.landsdiscordbot.commands.lands.channel;

import java.util.UUID;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.integration.LandsIntegration;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.setup.CategoryFinder;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Category;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.bot.commands.SubcommandBase;

import net.md_5.bungee.api.ChatColor;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractLandCommand extends SubcommandBase {

	public AbstractLandCommand(boolean ephemeral, boolean isPrivate) {
		super(ephemeral, isPrivate);
	}

	@Nullable
	protected MemberHolder getLandOrNation(String name) {
		LandsIntegration lands = LandsDiscordBot.getPlugin().getLands();

		MemberHolder holder = lands.getLand(name);

		if (holder == null) {
			holder = lands.getNation(name);
		}
		return holder;
	}

	protected Category getLandCategory(SlashCommandInteraction e, MemberHolder holder) {
		// The Discord member id is mapped to a linked game account. An unlinked member gets the
		// not-linked message with the link usage filled in.
		UUID uuid = LandsDiscordBot.getPlugin().getLinkmanager().getUID(e.getMember().getIdLong());

		if (uuid == null) {
			reply(e, LandsDiscordBot.getPlugin().getMessages().format("general.not-linked", new String[]{"{usage}"}, new String[]{LandsDiscordBot.getPlugin().getLinkmanager().getUsage()})).queue();
			return null;
		}

		// The caller passes by owning the holder through the linked account, or by holding Discord
		// ADMINISTRATOR without owning it. The refusal names the caller, the holder and the real
		// owner.
		if (!holder.getOwnerUID().equals(uuid) && !e.getMember().hasPermission(Permission.ADMINISTRATOR)) {
			reply(e, LandsDiscordBot.getPlugin().getMessages().format("channel.owner", new String[]{"{player}", "{object}", "{owner}"}, new String[]{PluginCore.getInstance().getPlayerDataCache().getName(uuid), ChatColor.stripColor(holder.getWarName()), PluginCore.getInstance().getPlayerDataCache().getName(holder.getOwnerUID())})).queue();
			return null;
		}

		// The category is checked only after linking and ownership. An unauthorized user therefore
		// sees the ownership error even when the category is missing.
		Category category = CategoryFinder.getCategory();

		if (category == null) {
			reply(e, "The server admin didn't setup **categories.land-chat.id** correctly in config. Land chat category does not exist.").queue();
			return null;
		}

		return category;
	}
}
