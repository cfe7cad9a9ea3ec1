package me.selsarel.landsdiscordbot.core.menu.config;

public abstract class CommandCondition implements ItemCondition {
    /**
     * Command text kept for subclasses. It is not used in this class.
     */
    public final String command;

    public CommandCondition(final String cmd) {
        this.command = cmd;
    }
}
