/*
 * Turns JDA events into plugin actions. A deleted Discord channel is cleared from its LandChannel,
 * a joining member who is linked gets access to their land and nation channels, and a message in a
 * land chat channel is sent to that holder's chat. Work that touches the Minecraft server moves to
 * the main thread through the Bukkit scheduler, and onReady starts the plugin's load once the bot
 * is logged in.
 */
package me.selsarel.landsdiscordbot.listeners;

import java.util.UUID;
import java.util.logging.Level;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.events.LandChatEvent;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.channels.LandChannel;
import me.selsarel.landsdiscordbot.javax.annotation.Nonnull;
import me.selsarel.landsdiscordbot.jda.api.entities.GuildChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.Message;
import me.selsarel.landsdiscordbot.jda.api.entities.MessageType;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.VoiceChannel;
import me.selsarel.landsdiscordbot.jda.api.events.ReadyEvent;
import me.selsarel.landsdiscordbot.jda.api.events.channel.ChannelDeleteEvent;
import me.selsarel.landsdiscordbot.jda.api.events.guild.member.GuildMemberJoinEvent;
import me.selsarel.landsdiscordbot.jda.api.events.message.MessageReceivedEvent;
import me.selsarel.landsdiscordbot.jda.api.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;

public class DiscordListener extends ListenerAdapter {

    @Override
    public void onChannelDelete(@NotNull ChannelDeleteEvent e) {
        if (!e.isFromGuild()) {
            return;
        }
        // Only guild channels reach this cast, because of the isFromGuild check.
        GuildChannel guildChannel = (GuildChannel) e.getChannel();
        LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().findByChannel(guildChannel);

        if (channel == null) {
            return;
        }

        // findByChannel matched by ID, so a channel that is not a voice channel is the record's
        // text channel here; clearing the last remaining channel deletes the whole LandChannel.
        if (guildChannel instanceof VoiceChannel) {
            channel.setVoiceChannel(null);
        } else {
            channel.setTextChannel(null);
        }
    }

    @Override
    public void onGuildMemberJoin(@NotNull GuildMemberJoinEvent e) {
        UUID uuid = LandsDiscordBot.getPlugin().getLinkmanager().getUID(e.getMember().getIdLong());

        // only continue for linked accounts
        if (uuid == null) {
            return;
        }

        LandsDiscordBot landsDiscordBot = LandsDiscordBot.getPlugin();

        // The player lookup completes later, and syncPlayer then grants the member overrides on
        // each of the player's land and nation channels.
        landsDiscordBot.getLands().getOfflineLandPlayer(uuid).thenAccept(offlinePlayer -> {
            landsDiscordBot.getChannelsManager().syncPlayer(offlinePlayer);
        });
    }

    @Override
    public void onMessageReceived(MessageReceivedEvent e) {
        if (e.getAuthor().isBot()) {
            return;
        }

        // Slash command messages are ignored, so only typed chat is relayed.
        if (e.getMessage().getType() == MessageType.SLASH_COMMAND) {
            return;
        }

        TextChannel textChannel;

        try {
            textChannel = e.getTextChannel();
        } catch (IllegalStateException ex) {
            // Not every channel is a text channel.
            return;
        }

        MemberHolder holder = LandsDiscordBot.getPlugin().getChannelsManager().getHolderByTextChannel(textChannel);

        if (holder == null) {
            return; // not a chat channel
        }

        // we received a message from a guild text channel
        Message message = e.getMessage();
        UUID uuid = LandsDiscordBot.getPlugin().getLinkmanager().getUID(message.getAuthor().getIdLong());

        if (uuid == null) {
            // An unlinked author gets the not-linked reply, with {usage} replaced by the link
            // manager's usage text.
            LandsDiscordBot.getPlugin().getMessages().reply(message, "general.not-linked", new String[]{"{usage}"}, new String[]{LandsDiscordBot.getPlugin().getLinkmanager().getUsage()});
            return;
        }

        // The content is read here, on the JDA event thread, and handed to the main-thread task.
        String content = message.getContentStripped(); // gets message content without formatting
        // runTask runs the send on the server's main thread.
        Bukkit.getScheduler().runTask(LandsDiscordBot.getPlugin(), () -> {
            holder.sendMessage(uuid, content, LandChatEvent.MessageSource.DISCORD);
        });
    }

    @Override
    public void onReady(@Nonnull ReadyEvent e) {
        LandsDiscordBot.log(Level.INFO, "Bot logged in successfully.");

        // load also runs on the server's main thread.
        Bukkit.getScheduler().runTask(LandsDiscordBot.getPlugin(), () -> {
            LandsDiscordBot.getPlugin().load();
        });
    }

}
