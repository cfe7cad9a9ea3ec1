/*
 * Plain chat strategy that checks the request, builds a ChatInputAction and registers it with the
 * player's session. Confirmation messages are sent to the sender as text with their placeholders
 * filled in.
 */
package me.selsarel.landsdiscordbot.core.session.chat.impl;

import java.util.function.Function;

import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.chat.ChatInputAction;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultChatInputStrategy extends ChatInputStrategy {

    @Override
    public ChatInputAction requestInput(@NotNull PlayerSession session,
                                        ChatInputAction.InputType inputType,
                                        @Nullable Menu menu,
                                        long timeout,
                                        @Nullable String msg,
                                        @NotNull Function<ChatInputAction, Boolean> onCompletion) {

        // An OTHER request needs its own message key, and the check runs before the session is
        // touched, so a bad call registers nothing.
        if (inputType == ChatInputAction.InputType.OTHER && msg == null) {
            throw new IllegalArgumentException("Msg can't be null if InputType equals OTHER");
        }

        // The action carries the timeout and the completion callback, and msg may be null here for
        // every type except OTHER.
        var chatAction = new ChatInputAction(inputType, menu, onCompletion, timeout);
        // The same action is returned so the caller keeps a handle on the pending input.
        session.startChatInput(chatAction, msg);

        return chatAction;
    }

    @Override
    public void execute(CommandSender sender, BaseMessage message, String[] placeholders, String[] values) {
        // Placeholders and values are paired by position when the message is sent.
        message.sendToSender(sender, placeholders, values);
    }
}
