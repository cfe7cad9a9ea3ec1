/*
 * Implements /lands channel delete, which removes a land or nation's registered channel. The
 * target comes from the optional name argument or, without one, from the channel where the command
 * is run. Both paths pass the shared linking, ownership and category checks before the channel is
 * deleted. A success reply is sent only on the by-name path.
 */
package me.selsarel.landsdiscordbot.commands.lands.channel;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.channels.LandChannel;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Category;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Role;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.OptionMapping;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.OptionType;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.SubcommandData;

import org.bukkit.ChatColor;
import org.jetbrains.annotations.NotNull;

public class DeleteCommand extends AbstractLandCommand {

	public DeleteCommand() {
		super(true, true);
	}

	@Override
	public String getName() {
		return "delete";
	}

	@Override
	public Permission getPermission() {
		return Permission.USE_APPLICATION_COMMANDS;
	}

	@Override
	public String getDescription() {
		return LandsDiscordBot.getPlugin().getMessages().get("help.channel.delete");
	}

	@Override
	public SubcommandData toSubcommandData() {
		// The name option is optional, so execute must handle a missing mapping.
		return super.toSubcommandData().addOption(OptionType.STRING, "name", "Name of the land or nation", false);
	}

	@Override
	protected boolean execute(SlashCommandInteraction e) {
		boolean byName;
		LandChannel channel;
		OptionMapping mapping = e.getOption("name");

		// Without a name, the current text channel must itself be a registered land channel.
		if (mapping == null) {
			channel = LandsDiscordBot.getPlugin().getChannelsManager().findByTextChannel(e.getTextChannel());

			if (channel == null) {
				reply(e, LandsDiscordBot.getPlugin().getMessages().get("general.chat-channel")).queue();
				return false;
			}

			byName = false;
		} else {
			MemberHolder holder = getLandOrNation(mapping.getAsString());
			// An unknown name and a holder with no channel both give the not-exist reply with the
			// name as typed.
			channel = holder == null ? null : LandsDiscordBot.getPlugin().getChannelsManager().getChannel(holder);
			if (channel == null) {
				reply(e, LandsDiscordBot.getPlugin().getMessages().format("general.not-exist", new String[]{"{object}"}, new String[]{mapping.getAsString()})).queue();
				return false;
			}
			byName = true;
		}

		// The returned category is not used. The call is made for its linking, ownership and
		// category checks and the replies they send.
		Category category = getLandCategory(e, channel.getHolder());

		if (category == null) {
			return false;
		}

		channel.delete();

		// When run without a name, from inside the channel being deleted, no success message is
		// sent here.
		if (byName) {
			reply(e, LandsDiscordBot.getPlugin().getMessages().format("channel.delete.success", new String[]{"{object}"}, new String[]{ChatColor.stripColor(channel.getHolder().getWarName())}))
					.queue();
		}
		return true;
	}

	@Override
	protected Role getRole(@NotNull Guild guild) {
		return guild.getPublicRole();
	}

	@Override
	public Object buildCommand() {
		return toSubcommandData();
	}
}
