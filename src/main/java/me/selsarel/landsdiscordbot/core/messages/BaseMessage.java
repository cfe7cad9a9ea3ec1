/*
 * Abstract base for a configured message that can report its raw text and display type, replace
 * placeholders in that text, and be sent to one sender, one player, as a title, or to a group of
 * players. The containsPapi flag is fixed at construction and read by subclasses to decide whether
 * each recipient needs its own rendering.
 */
package me.selsarel.landsdiscordbot.core.messages;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public abstract class BaseMessage {
    /**
     * Set once per message; subclasses use it to choose between one shared rendering and a
     * per-player pass through the placeholder parser.
     */
    protected final boolean containsPapi;

    public BaseMessage(boolean containsPapi) {
        this.containsPapi = containsPapi;
    }

    public abstract String getText();

    public abstract MessageManager.DisplayType getMessageType();

    public abstract boolean containsPlaceholder(String placeholder);

    public abstract String replacePlaceholders(@Nullable String[] placeholders, @Nullable String[] values);

    @Nullable
    public abstract Object sendToSender(final CommandSender target, final String[] placeholders, final String[] input);

    @Nullable
    public abstract Object sendTitle(final Player target, final String[] placeholders, final String[] input, final int in, final int stay, final int out);

    @Nullable
    public abstract Object sendToPlayer(final Player target, final String[] placeholders, final String[] input);

    @Nullable
    public abstract Object sendToPlayers(Collection<Player> players, @Nullable String[] placeholders, @Nullable String[] values);

    public abstract boolean hasContent();
}
