package me.selsarel.landsdiscordbot.commands.setup;

import me.selsarel.landsdiscordbot.commands.LandsDiscordBotCommand;

/**
 * Sets up the in-game command once the bot is loaded.
 */
public class CommandSetup {

    public CommandSetup() {
        // The root registers itself (executor, tab completer and config aliases) as it is built.
        new LandsDiscordBotCommand();
    }
}
