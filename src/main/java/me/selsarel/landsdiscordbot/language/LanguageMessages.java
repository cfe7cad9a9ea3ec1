/*
 * Looks up localized messages by key, fills in their placeholders, and sends them to Discord
 * channels with a mention of the receiving user in front. The language comes from the plugin
 * configuration when the object is built. setPrefix only stores the prefix. reload clears the
 * prefix while the base manager reloads and then puts the stored value back, so the prefix field
 * changes only on the next reload.
 */
package me.selsarel.landsdiscordbot.language;

import java.util.Objects;

import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.jda.api.entities.Message;
import me.selsarel.landsdiscordbot.jda.api.entities.MessageChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.User;

public class LanguageMessages extends MessageManager    {

    /**
     * Empty until setPrefix is called; reload puts this value back into prefix after
     * loading.
     */
    protected String savedPrefix = "";

    public LanguageMessages() {
        super(LandsDiscordBot.getPlugin(), "Language", LandsDiscordBot.getPlugin().getConfiguration().getString("general.language"));
    }

    @Override
    public void setPrefix(String prefix) {
        // The base prefix field is not touched here, so a new prefix takes effect only after the
        // next reload.
        this.savedPrefix = prefix;
    }

    @Override
    public void reload()    {
        // reload without the prefix, then restore it
        this.prefix = "";
        super.reload();
        // If setPrefix was never called, savedPrefix is still empty, so the prefix stays empty
        // after reload.
        this.prefix = savedPrefix;
    }

    public void reply(Message message, String key) {
        reply(message, key, null, null);
    }

    public void reply(Message message, String key, String[] ph, String[] v) {
        send(message.getChannel(), message.getAuthor(), key, ph, v);
    }

    public String format(String key, String[] p, String[] v) {
        // If no message exists for the key, requireNonNull throws a NullPointerException instead
        // of returning text.
        return Objects.requireNonNull(findMessage(key)).replacePlaceholders(p, v);
    }

    public String get(String key) {
        return Objects.requireNonNull(findMessage(key)).replacePlaceholders(null, null);
    }

    public void send(MessageChannel channel, User receiver, String key) {
        send(channel, receiver, key, null, null);
    }

    public void send(MessageChannel channel, User receiver, String key, String[] ph, String[] v) {
            // The text has the form "<@id>, message", which mentions the receiver. queue() sends
            // it asynchronously, without waiting for Discord.
            channel.sendMessage("<@" + receiver.getId() + ">, " + Objects.requireNonNull(findMessage(key)).replacePlaceholders(ph, v)).queue();
        }
    }
