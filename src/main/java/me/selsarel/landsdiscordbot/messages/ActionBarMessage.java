/*
 * Shows a message in the player's action bar, the line above the hotbar. Every send path goes
 * through formatText. formatText swaps the given placeholders for values and then, for players
 * only, runs the plugin's placeholder parser to apply colours. Senders that are not players, such
 * as the console, get plain chat text instead. Each send method returns null, because there is no
 * handle to keep.
 */
package me.selsarel.landsdiscordbot.messages;

import java.util.Collection;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class ActionBarMessage extends BaseMessage {

    private final String message;

    public ActionBarMessage(boolean containsPapi, String message) {
        super(containsPapi);
        this.message = message;
    }

    @Override
    public String getText() {
        return message;
    }

    @Override
    public MessageManager.DisplayType getMessageType() {
        return MessageManager.DisplayType.ACTIONBAR;
    }

    @Override
    public boolean containsPlaceholder(String placeholder) {
        return message.contains(placeholder);
    }

    @Override
    public String replacePlaceholders(@Nullable String[] placeholders, @Nullable String[] values) {
        return StringUtils.replaceEach(message, placeholders, values);
    }

    @Override
    public Object sendToSender(CommandSender target, String[] placeholders, String[] input) {
        if (target instanceof Player) {
            sendToPlayer((Player) target, placeholders, input);
        } else {
            // A non-player has no action bar, so the text goes to chat, and formatText skips
            // colour processing for it.
            target.sendMessage(formatText(target, placeholders, input));
        }

        return null;
    }

    @Override
    public Object sendTitle(Player target, String[] placeholders, String[] input, int in, int stay, int out) {
        // Title timings are ignored, and the text simply appears in the action bar.
        sendToPlayer(target, placeholders, input);
        return null;
    }

    @Override
    public Object sendToPlayer(Player target, String[] placeholders, String[] input) {
        target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(formatText(target, placeholders, input)));
        return null;
    }

    @Override
    public Object sendToPlayers(Collection<Player> players, @Nullable String[] placeholders, @Nullable String[] values) {
        if (players.isEmpty()) return null;

        if (!containsPapi) {
            // Without PlaceholderAPI placeholders the text is the same for everyone. It is
            // formatted once, with the first player used only for colours, and the same component
            // is sent to all players.
            TextComponent send = new TextComponent(formatText(players.iterator().next(), placeholders, values));
            players.forEach(player -> player.spigot().sendMessage(ChatMessageType.ACTION_BAR, send));
        } else {
            // With PlaceholderAPI placeholders, each player gets text resolved for that player.
            players.forEach(player -> sendToPlayer(player, placeholders, values));
        }

        return null;
    }

    @Override
    public boolean hasContent() {
        return message.length() != 0;
    }

    private String formatText(CommandSender sender, String[] placeholders, String[] values) {
        // A null placeholder array leaves the text unchanged. Otherwise each placeholder is
        // replaced by the value at the same index, so both arrays must have the same length.
        String text = placeholders == null ? message : StringUtils.replaceEach(message, placeholders, values);

        if (sender instanceof Player) {
            text = PluginCore.getInstance().getPlaceholderParser().applyColors((Player) sender, text);
        }

        return text;
    }
}
