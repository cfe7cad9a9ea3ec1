/*
 * Keeps at most one sent menu per owner user id and expires idle ones. A scheduled task runs every
 * minutes minutes, with 5 from Bot, and drops non-permanent menus whose elapsed time since last
 * update, as DurationUtil measures it in "m", is at least minutes, removing their messages. Button
 * clicks find a menu by message id by scanning all cached values.
 */
package me.selsarel.bot.menu;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.selsarel.landsdiscordbot.jda.api.entities.Message;
import me.selsarel.landsdiscordbot.jda.api.requests.RestAction;
import me.selsarel.bot.Bot;
import me.selsarel.bot.util.DurationUtil;

import org.jetbrains.annotations.Nullable;

public class MenuCache {
	private final ConcurrentHashMap<Long, Menu> menus = new ConcurrentHashMap<>();

	public MenuCache(int minutes) {
		// Needs Bot's instance and scheduler to be set already, which Bot's constructor does
		// before creating the cache.
		Bot.getInstance().scheduler.scheduleAtFixedRate(() -> {
			this.expireMenus(minutes);
		}, minutes, minutes, TimeUnit.MINUTES);
	}

	@Nullable
	public Menu getMenu(long id) {
		return this.menus.get(id);
	}

	/**
	 * The menu whose message has the given id, whoever owns it.
	 */
	@Nullable
	public Menu getMenuByMessage(long messageId) {
		for (Menu menu : this.menus.values()) {
			Message message = menu.getMessage();
			if (message != null && message.getIdLong() == messageId) {
				return menu;
			}
		}

		return null;
	}

	public void addMenu(Menu menu) {
		// A user's new menu replaces the old one, whose message or buttons are then removed.
		Menu prev = this.menus.put(menu.getOwnerId(), menu);
		if (prev != null) {
			RestAction<?> restAction = prev.removeMessage();
			if (restAction != null) {
				restAction.queue();
			}
		}

	}

	public void removeMenu(Menu menu) {
		this.menus.remove(menu.getOwnerId());
	}

	public final void closeAll() {
		for (Menu menu : this.menus.values()) {
			RestAction<?> restAction = menu.removeMessage();
			if (restAction != null) {
				// complete blocks, so shutdown finishes the removals before returning.
				restAction.complete();
			}
		}

		this.menus.clear();
	}

	private void expireMenus(int minutes) {
		for (Menu menu : this.menus.values()) {
			if (!menu.permanent && DurationUtil.getElapsed(menu.getLastUpdate(), "m") >= minutes) {
				this.removeMenu(menu);
				RestAction<?> restAction = menu.removeMessage();
				if (restAction != null) {
					restAction.queue();
				}
			}
		}

	}
}
