/*
 * Chat input action used for Floodgate forms, whose prompt step sends nothing, because the form
 * carries the prompt text instead.
 */
package me.selsarel.landsdiscordbot.core.session.chat.impl.platform;

import java.util.function.Function;

import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.chat.ChatInputAction;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class FormChatInputAction extends ChatInputAction {

    public FormChatInputAction(InputType inputType, Menu menu, @NotNull Function<ChatInputAction, Boolean> onCompletion, long timeout) {
        super(inputType, menu, onCompletion, timeout);
    }

    /**
     * The body is empty, so starting chat input with this action sends no chat message to the
     * player.
     */
    @Override
    public void sendPrompt(Player player, String msg) {

    }
}
