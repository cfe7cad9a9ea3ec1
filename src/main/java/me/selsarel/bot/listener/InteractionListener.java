package me.selsarel.bot.listener;

import me.selsarel.landsdiscordbot.jda.api.entities.Member;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.component.ButtonInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.hooks.ListenerAdapter;
import me.selsarel.bot.Bot;
import me.selsarel.bot.menu.Menu;

/**
 * Routes button clicks to the clicker's cached menu and slash commands to the command manager.
 */
public class InteractionListener extends ListenerAdapter {

	@Override
	public void onButtonInteraction(ButtonInteractionEvent e) {
		Member member = e.getMember();
		// A null member means the event came outside a guild; those and bot users are ignored.
		if (member == null || member.getUser().isBot()) {
			return;
		}

		// Menus are keyed by owner id, so a click by someone else looks up that person's own menu,
		// not the one clicked.
		final Menu menu = Bot.getInstance().menus.getMenu(e.getUser().getIdLong());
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

		Bot.getInstance().getCommandHandler().handleCommand(e);
	}
}
