/*
 * Holds the single bot instance that init creates, with the JDA connection, a one-thread
 * scheduler, the menu cache and the command manager. getInstance returns null until init has run,
 * and shutdown stops the scheduler before removing the messages of all cached menus.
 */
package me.selsarel.bot;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import me.selsarel.landsdiscordbot.jda.api.JDA;
import me.selsarel.bot.commands.CommandManager;
import me.selsarel.bot.listener.InteractionListener;
import me.selsarel.bot.menu.MenuCache;

public class Bot {
	private static Bot instance;
	public final MenuCache menus;
	public final ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
	private final JDA jda;
	private final CommandManager commandManager;

	private Bot(JDA jda) {
		// Set first because the MenuCache constructor reads the scheduler through getInstance.
		instance = this;

		this.menus = new MenuCache(5);

		this.jda = jda;
		jda.addEventListener(new InteractionListener());
		this.commandManager = new CommandManager();
	}

	public static void init(JDA jda) {
		if (instance == null) {
			new Bot(jda);
		}
	}

	public static Bot getInstance() {
		return instance;
	}

	public final void shutdown() throws InterruptedException {
		this.scheduler.shutdownNow();
		this.menus.closeAll();
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public JDA getJda() {
		return this.jda;
	}
}
