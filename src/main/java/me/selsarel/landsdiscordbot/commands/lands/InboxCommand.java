/*
 * Implements the /lands inbox subcommand. It finds the land or nation bound to the text channel
 * where the command was run and shows that holder's inbox as a paged embed. The nested pager opens
 * on the full inbox, and four filter buttons replace its item list with the messages of one
 * category. Each entry is a message's dated text with chat color codes removed. The static emoji
 * helper serves the buttons and must stay in step with the legend fields written after the
 * entries.
 */
package me.selsarel.landsdiscordbot.commands.lands;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.inbox.InboxCategory;
import me.selsarel.lands.api.inbox.InboxMessage;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.setup.ColorPalette;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Role;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.component.ButtonInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.CommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.buttons.ButtonStyle;
import me.selsarel.bot.menu.PagedMenu;
import me.selsarel.bot.menu.components.ActionButton;
import me.selsarel.bot.commands.SubcommandBase;

import net.md_5.bungee.api.ChatColor;

import org.jetbrains.annotations.NotNull;

public class InboxCommand extends SubcommandBase {

	public InboxCommand() {
		super(true, true);
	}

	/**
	 * These emojis must match the ones written into the filter legend in afterEntries, or the
	 * legend stops describing the buttons.
	 */
	public static String getCategoryEmoji(InboxCategory category) {
		// WAR, ECONOMY and MEMBERS each get their own emoji. Every other category, ALL included,
		// falls to the default branch.
		switch (category) {
			case WAR -> {
				return "\u2694"; // War: crossed swords
			}
			case ECONOMY -> {
				return "\uD83D\uDCB0"; // Economy: bag of money
			}
			case MEMBERS -> {
				return "\uD83D\uDC65"; // Members: people
			}
			default -> {
				return "\uD83C\uDDE6"; // ALL: letter A
			}
		}
	}

	@Override
	public String getDescription() {
		return LandsDiscordBot.getPlugin().getMessages().get("help.inbox");
	}

	@Override
	public String getName() {
		return "inbox";
	}

	@Override
	public Permission getPermission() {
		return Permission.USE_APPLICATION_COMMANDS;
	}

	@Override
	protected boolean execute(SlashCommandInteraction e) {
		// A null holder means this channel is not tied to any land or nation. The command is then
		// refused with the chat-channel message and reports failure.
		MemberHolder holder = LandsDiscordBot.getPlugin().getChannelsManager().getHolderByTextChannel(e.getTextChannel());

		if (holder == null) {
			reply(e, LandsDiscordBot.getPlugin().getMessages().get("general.chat-channel")).queue();
			return false;
		}

		// The page size is 10 entries and the pager sends itself. The true result only reports
		// that the menu was started.
		new InboxPager(e, ephemeral, holder, e.getTextChannel(), 10).send();
		return true;
	}

	@Override
	protected Role getRole(@NotNull Guild guild) {
		return guild.getPublicRole();
	}

	/**
	 * Paged menu over one holder's inbox. Each filter click replaces the whole item list rather
	 * than adding to it.
	 */
	private static class InboxPager extends PagedMenu {

		public InboxPager(
				CommandInteraction interaction,
				boolean ephemeral,
				MemberHolder holder,
				TextChannel textChannel,
				int pageSize
		) {
			// The unfiltered inbox is the starting item list, so the view before any click matches
			// what the ALL button loads.
			super(interaction, ephemeral, interaction.getUser(), textChannel, holder.getInbox(), pageSize);

			// Each handler reads the holder's inbox again for its category when clicked. It does
			// not filter the list that was loaded when the menu opened.
			addButtons(
					new ActionButton("all", null, ButtonStyle.SECONDARY, getCategoryEmoji(InboxCategory.ALL)) {
						@Override
						public void onClick(ButtonInteractionEvent buttonClickEvent) {
							InboxPager.this.setItems(holder.getInbox(InboxCategory.ALL));
						}
					},
					new ActionButton("economy", null, ButtonStyle.SECONDARY, getCategoryEmoji(InboxCategory.ECONOMY)) {
						@Override
						public void onClick(ButtonInteractionEvent buttonClickEvent) {
							InboxPager.this.setItems(holder.getInbox(InboxCategory.ECONOMY));
						}
					},
					new ActionButton("members", null, ButtonStyle.SECONDARY, getCategoryEmoji(InboxCategory.MEMBERS)) {
						@Override
						public void onClick(ButtonInteractionEvent buttonClickEvent) {
							InboxPager.this.setItems(holder.getInbox(InboxCategory.MEMBERS));
						}
					},
					new ActionButton("war", null, ButtonStyle.SECONDARY, getCategoryEmoji(InboxCategory.WAR)) {
						@Override
						public void onClick(ButtonInteractionEvent buttonClickEvent) {
							InboxPager.this.setItems(holder.getInbox(InboxCategory.WAR));
						}
					}
			);

			// Called last, once the item list and all four buttons are in place.
			refresh();
		}

		@Override
		public void afterEntries() {
			// The legend is split over two inline fields so they sit side by side: All and Economy
			// in the first, Members and War in the second. The empty name leaves the second
			// field's header blank.
			embed.addField("\nFilter", "\uD83C\uDDE6 All\n\uD83D\uDCB0 Economy", true);
			embed.addField("", "\uD83D\uDC65 Members\n\u2694 War", true);
		}

		@Override
		public void prepareItems() {
			// Title text comes from the messages file and the color from the palette; both are set
			// on the shared embed.
			embed.setTitle(LandsDiscordBot.getPlugin().getMessages().get("inbox.title"))
					.setColor(ColorPalette.INBOX_COLOR);
		}

		protected String getLineText(int i) {
			// Every item is cast to InboxMessage, so any other item type throws ClassCastException
			// here. Color codes are stripped before the text goes into the embed.
			return ChatColor.stripColor(((InboxMessage) items.get(i)).getTextWithDate());
		}

		@Override
		protected Object getEntry(int i) {
			return getLineText(i);
		}
	}
}
