/*
 * Static helpers that send text and embeds to Discord channels and queue each request without
 * waiting. Mentions use the raw <@id> form. When a mention and an embed are separate messages, or
 * a direct message falls back to a channel, the later send runs inside the earlier one's callback
 * so the messages arrive in order.
 */
package me.selsarel.bot.util;

import java.awt.Color;
import java.util.function.Consumer;

import me.selsarel.landsdiscordbot.jda.api.EmbedBuilder;
import me.selsarel.landsdiscordbot.jda.api.entities.Member;
import me.selsarel.landsdiscordbot.jda.api.entities.Message;
import me.selsarel.landsdiscordbot.jda.api.entities.MessageEmbed;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.User;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.ActionRow;

import org.jetbrains.annotations.Nullable;

public class MessageUtil {


    public static void sendReply(Message message, String reply) {
        // Prefixes the text with a mention of the original message's author and sends it in the
        // same channel.
        message.getChannel().sendMessage("<@" + message.getAuthor().getId() + ">, " + reply).queue();
    }

    public static void sendEmbed(Message message, EmbedBuilder embed) {
        message.getChannel().sendMessageEmbeds(embed.build()).queue();
    }

    public static void sendMentionReply(TextChannel channel, Member member, String message) {
        channel.sendMessage("<@" + member.getId() + ">, " + message).queue();
    }

    public static void sendEmbedWithRows(TextChannel channel, EmbedBuilder builder, @Nullable ActionRow... actionRows) {
        // This is null only when the caller passes null explicitly. Calling with no rows gives an
        // empty array and takes the second branch.
        if (actionRows == null) {
            channel.sendMessageEmbeds(builder.build()).queue();
        } else {
            channel.sendMessageEmbeds(builder.build())
                    .setActionRows(actionRows).queue();
        }
    }

    public static void sendPrivateEmbed(User user, MessageEmbed embed, @Nullable TextChannel alternative) {
        user.openPrivateChannel()
                .submit()
                .thenCompose(channel -> channel.sendMessageEmbeds(embed).submit())
                .whenComplete((message, error) -> {
                    // A failure either in opening the direct channel or in sending to it triggers
                    // the fallback. With no alternative channel, the failure is dropped.
                    if (error != null && alternative != null) {
                        alternative.sendMessage(user.getAsMention()).queue(r -> {
                            alternative.sendMessageEmbeds(embed).queue();
                        });
                    }
                });
    }

    public static void sendPrivateEmbedThen(User user, MessageEmbed embed, @Nullable TextChannel alternative, Consumer<Message> run) {
        user.openPrivateChannel()
                .submit()
                .thenCompose(channel -> channel.sendMessageEmbeds(embed).submit())
                .whenComplete((message, error) -> {
                    // The callback gets the channel message after a fallback. It gets null when
                    // the direct message succeeds, and also when it fails with no alternative.
                    if (error != null && alternative != null) {
                        alternative.sendMessage(user.getAsMention()).queue(r -> {
                            alternative.sendMessageEmbeds(embed).queue(run);
                        });
                    } else {
                        run.accept(null);
                    }
                });
    }

    public static void sendMentionEmbed(TextChannel channel, Member member, EmbedBuilder builder, @Nullable ActionRow... actionRows) {
        // The embed is sent only after the mention has been sent, and not at all if the mention
        // fails.
        channel.sendMessage("<@" + member.getId() + ">").queue(message -> {
            if (actionRows == null) {
                channel.sendMessageEmbeds(builder.build()).queue();
            } else {
                channel.sendMessageEmbeds(builder.build())
                        .setActionRows(actionRows).queue();
            }
        });
    }

    public static void sendMissingPermission(Message message) {
        EmbedBuilder embedBuilder = new EmbedBuilder().setColor(Color.RED);
        embedBuilder.setTitle("Missing Permission");
        embedBuilder.addField("", "You're not allowed to do that.", false);
        message.getChannel().sendMessageEmbeds(embedBuilder.build()).queue();
    }


}
