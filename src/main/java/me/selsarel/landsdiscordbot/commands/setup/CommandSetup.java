package me.selsarel.landsdiscordbot.commands.setup;

/**
 * Sets up the in-game command once the bot is loaded.
 */
public class CommandSetup {

    public CommandSetup() {
    }
}
