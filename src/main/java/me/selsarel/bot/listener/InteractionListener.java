package me.selsarel.bot.listener;

import me.selsarel.landsdiscordbot.jda.api.entities.Member;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.component.ButtonInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.hooks.ListenerAdapter;
import me.selsarel.bot.Bot;
import me.selsarel.bot.menu.Menu;

/**
 * Routes button clicks to the cached menu of the clicked message and slash commands to the command manager.
 */
public class InteractionListener extends ListenerAdapter {

	@Override
	public void onButtonInteraction(ButtonInteractionEvent e) {
		Member member = e.getMember();
		// A null member means the event came outside a guild; those and bot users are ignored.
		if (member == null || member.getUser().isBot()) {
			return;
		}

		// The menu whose message was clicked, whoever clicked it; an older replaced menu is no
		// longer cached.
		final Menu menu = Bot.getInstance().menus.getMenuByMessage(e.getMessageIdLong());
		if (menu == null) {
			return;
		}

		menu.handleButton(e);
	}

	@Override
	public void onSlashCommandInteraction(SlashCommandInteractionEvent e) {
		Member member = e.getMember();
		if (member == null || member.getUser().isBot()) {
			return;
		}

		Bot.getInstance().getCommandManager().handleCommand(e);
	}
}
