/*
 * Holds a title, a subtitle and an optional action-bar line. Players receive them as an on-screen
 * title plus an action bar, while other senders get all three joined on one chat line.
 * resolveParts is the only place where text gets resolved: it replaces placeholders in all three
 * parts and, for players, runs the placeholder parser when containsPapi is set. Sends that take no
 * timings use the default fade-in, stay and fade-out constants.
 */
package me.selsarel.landsdiscordbot.messages;

import java.util.Collection;

import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.messages.placeholder.TextProcessor;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TitleMessage extends BaseMessage {
    /**
     * Timings are in server ticks as Player.sendTitle expects; at 20 ticks per second this is half
     * a second in, three seconds shown and a quarter second out.
     */
    private static final int FADE_IN = 10;
    private static final int STAY = 60;
    private static final int FADE_OUT = 5;
    private final String title;
    private final String subtitle;
    @Nullable
    private final String actionbar;

    public TitleMessage(boolean containsPapi, String title, String subtitle, @Nullable String actionbar) {
        super(containsPapi);
        this.title = title;
        this.subtitle = subtitle;
        this.actionbar = actionbar;
    }

    @Override
    public String getText() {
        // The action bar is left out, so getText, containsPlaceholder and replacePlaceholders only
        // ever see the title and subtitle.
        return this.title + "\n" + this.subtitle;
    }

    @Override
    public MessageManager.DisplayType getMessageType() {
        return MessageManager.DisplayType.TITLE;
    }

    @Override
    public boolean containsPlaceholder(String placeholder) {
        return this.title.contains(placeholder) || this.subtitle.contains(placeholder);
    }

    @Override
    public String replacePlaceholders(@Nullable String[] placeholders, @Nullable String[] values) {
        return StringUtils.replaceEach(this.getText(), placeholders, values);
    }

    @Override
    public Object sendTitle(Player target, String[] placeholders, String[] input, int in, int stay, int out) {
        String[] parts = this.resolveParts(target, placeholders, input);
        target.sendTitle(parts[0], parts[1], in, stay, out);
        // The action bar is sent only when one is configured; a null actionbar stays null through
        // resolveParts.
        if (parts[2] != null) {
            target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(parts[2]));
        }
        return null;
    }

    @Override
    public Object sendToSender(CommandSender target, String[] placeholders, String[] input) {
        if (target instanceof Player) {
            this.sendToPlayer((Player) target, placeholders, input);
        } else {
            String[] parts = this.resolveParts(target, placeholders, input);
            @Nullable String ac = parts[2];
            // Non-player senders get the parts joined with spaces; for example, title "Welcome",
            // subtitle "Home" and no action bar give "Welcome Home".
            target.sendMessage(parts[0] + " " + parts[1] + (ac == null ? "" : " " + ac));
        }
        return null;
    }

    @Override
    public Object sendToPlayer(Player target, String[] placeholders, String[] input) {
        this.sendTitle(target, placeholders, input, FADE_IN, STAY, FADE_OUT);
        return null;
    }

    @Override
    public Object sendToPlayers(Collection<Player> players, @Nullable String[] placeholders, @Nullable String[] values) {
        if (players.isEmpty()) {
            return null;
        }
        // Without PAPI, the parts are resolved once from the first player and shown to everyone;
        // with PAPI, each player is resolved separately.
        if (!this.containsPapi) {
            String[] parts = this.resolveParts(players.iterator().next(), placeholders, values);
            players.forEach(player -> player.sendTitle(parts[0], parts[1], FADE_IN, STAY, FADE_OUT));
            if (parts[2] != null) {
                players.forEach(player -> player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(parts[2])));
            }
        } else {
            players.forEach(player -> this.sendToPlayer(player, placeholders, values));
        }
        return null;
    }

    @Override
    public boolean hasContent() {
        // Only the title and subtitle count, so a message that has just an action bar is treated
        // as having no content.
        return (this.title.length() != 0) || (this.subtitle.length() != 0);
    }

    /**
     * Returns an array of three: index 0 is the title, 1 the subtitle and 2 the action bar, which
     * may be null. replaceEach passes a null text through unchanged, so a missing action bar stays
     * null.
     */
    private String[] resolveParts(@NotNull CommandSender sender, @Nullable String[] placeholders, @Nullable String[] values) {
        String[] parts = new String[3];
        if (placeholders != null) {
            parts[0] = StringUtils.replaceEach(this.title, placeholders, values);
            parts[1] = StringUtils.replaceEach(this.subtitle, placeholders, values);
            parts[2] = StringUtils.replaceEach(this.actionbar, placeholders, values);
        } else {
            parts[0] = this.title;
            parts[1] = this.subtitle;
            parts[2] = this.actionbar;
        }
        if (sender instanceof Player) {
            Player player = (Player) sender;
            TextProcessor placeholderParser = PluginCore.getInstance().getPlaceholderParser();
            for (int i = 0; i < 3; i++) {
                String part = parts[i];
                if (part != null) {
                    parts[i] = this.containsPapi ? placeholderParser.applyColors(player, part) : part;
                }
            }
        }
        return parts;
    }
}
