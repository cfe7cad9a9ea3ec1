/*
 * Paged menu that shows each item of a page as an embed field instead of a description line.
 * Subclasses supply the name and value for an item index through getFields, and inline decides
 * whether the fields sit side by side.
 */
package me.selsarel.bot.menu;

import java.util.List;

import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.User;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.CommandInteraction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ListPagedMenu extends PagedMenu {
	private final boolean inline;

	public ListPagedMenu(@Nullable CommandInteraction interaction, boolean isPrivate, @NotNull User user, TextChannel textChannel, List<?> objects, int pageSize, boolean inline) {
		super(interaction, isPrivate, user, textChannel, objects, pageSize);
		this.inline = inline;
	}

	@Override
	protected void appendEntries(int end) {
		// Walks offset from the page start that render set up to end, leaving it at end.
		while (this.offset < end) {
			// each entry is a field name and value
			String[] fields = this.getFields(this.offset);
			this.embed.addField(fields[0], fields[1], this.inline);
			++this.offset;
		}

	}

	protected abstract String[] getFields(int index);

	@Override
	protected Object getEntry(int i) {
		return this.getFields(i);
	}
}
