/*
 * Abstract item action that holds one fixed command string for its subclasses to run.
 */
package me.selsarel.landsdiscordbot.core.menu.config;

public abstract class CommandAction implements ItemAction {
    public final String command;

    public CommandAction(final String cmd) {
        this.command = cmd;
    }
}
