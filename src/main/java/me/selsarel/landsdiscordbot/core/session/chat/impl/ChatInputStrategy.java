package me.selsarel.landsdiscordbot.core.session.chat.impl;

import java.util.function.Function;

import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.chat.ChatInputAction;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Strategy for asking a player for chat input and for sending a confirmable message; subclasses
 * decide whether plain chat or a platform form is used.
 */
public abstract class ChatInputStrategy {

    public final ChatInputAction requestInput(@NotNull PlayerSession session,
                                             ChatInputAction.InputType inputType,
                                             @Nullable Menu menu,
                                             @NotNull Function<ChatInputAction, Boolean> onCompletion) {
        // Uses a timeout of 600 and no custom message, so the prompt key comes from the input
        // type; OTHER must not go through here, since it needs a message.
        return requestInput(session, inputType, menu, 600L, null, onCompletion);
    }

    /**
     * Ask player for an answer in chat.
     * @param session Target.
     * @param inputType Input type.
     * @param menu Menu, may be null.
     * @param timeout Timeout.
     * @param msg Message, required for the OTHER input type.
     * @param onCompletion Function called when finished.
     */
    public abstract ChatInputAction requestInput(@NotNull PlayerSession session,
                                             ChatInputAction.InputType inputType,
                                             @Nullable Menu menu,
                                             long timeout,
                                             @Nullable String msg,
                                             @NotNull Function<ChatInputAction, Boolean> onCompletion);

    /**
     * Sends the message with each placeholder replaced by the value at the same index.
     */
    public abstract void execute(CommandSender sender, BaseMessage message, String[] placeholders, String[] values);
}
