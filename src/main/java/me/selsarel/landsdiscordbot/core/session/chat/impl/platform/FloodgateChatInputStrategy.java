/*
 * Bedrock-aware input strategy: when Floodgate knows the player, prompts and confirmations use
 * Cumulus forms instead of chat, and otherwise the default chat behaviour runs. requestInput
 * registers a FormChatInputAction with the session, then one tick later sends a text-input form
 * whose answer goes to ChatInputAction.handleInput. execute shows a confirm/cancel modal, and on
 * Confirm runs values[0] as a command as that player.
 */
package me.selsarel.landsdiscordbot.core.session.chat.impl.platform;

import java.util.Objects;
import java.util.function.Function;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.chat.ChatInputAction;
import me.selsarel.landsdiscordbot.core.session.chat.impl.DefaultChatInputStrategy;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.geysermc.cumulus.CustomForm;
import org.geysermc.cumulus.ModalForm;
import org.geysermc.floodgate.api.FloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FloodgateChatInputStrategy extends DefaultChatInputStrategy {

    @Override
    public ChatInputAction requestInput(@NotNull PlayerSession session,
                                                ChatInputAction.InputType inputType,
                                                @Nullable Menu menu,
                                                long timeout,
                                                @Nullable String msg,
                                                @NotNull Function<ChatInputAction, Boolean> onCompletion) {

        // Floodgate returns null for players who are not connected through it, such as Java
        // Edition clients.
        var player = FloodgateApi.getInstance().getPlayer(session.getPlayerId());

        if (player == null) {
            // Non-Floodgate players get the ordinary chat prompt from the parent class.
            return super.requestInput(session, inputType, menu, timeout, msg, onCompletion);
        }

        // The parent's OTHER check is repeated here because this path never calls super.
        if (inputType == ChatInputAction.InputType.OTHER && msg == null) {
            throw new IllegalArgumentException("Msg can't be null if InputType equals OTHER");
        }

        // The form action's sendPrompt does nothing, so registering it prints no chat prompt, and
        // the form below shows the prompt text instead.
        var chatAction = new FormChatInputAction(inputType, menu, onCompletion, timeout);
        session.startChatInput(chatAction, msg);

        var plugin = PluginCore.getInstance().getPlugin();
        // The form is sent one tick later on an async task, after the session has registered the
        // action. The prompt text comes from "chat-input." plus msg, or plus inputType.key when
        // msg is null. If no message exists, requireNonNull throws "msg null" inside that task,
        // not in requestInput.
        Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> player.sendForm(CustomForm.builder()
                .title("Enter Text")
                .input("Input", Objects.requireNonNull(PluginCore.getInstance().getMessages().findMessage("chat-input." + (msg == null ? inputType.key : msg)), "msg null").getText())
                .responseHandler((form, responseData) -> {
                    var response = form.parseResponse(responseData);
                    // If the form was closed or the response is invalid, handleInput receives
                    // null. Otherwise it receives the text of input 0, the form's only field.
                    ChatInputAction.handleInput(chatAction, session, response.isCorrect() ? response.getInput(0) : null);
                })
                .build()), 1L);

        return chatAction;
    }

    @Override
    public void execute(CommandSender sender, BaseMessage message, String[] placeholders, String[] values) {
        // The console and other non-player senders get the plain text message.
        if (!(sender instanceof Player)) {
            super.execute(sender, message, placeholders, values);
            return;
        }

        var bukkitPlayer = (Player) sender;
        var player = FloodgateApi.getInstance().getPlayer(bukkitPlayer.getUniqueId());

        // Java Edition players also fall back to the text message.
        if (player == null) {
            super.execute(sender, message, placeholders, values);
            return;
        }

        // The modal shows the message with its placeholders replaced, and button1 is Confirm.
        player.sendForm(ModalForm.builder()
                .title("Confirm this Action")
                .content(message.replacePlaceholders(placeholders, values))
                .button1("Confirm")
                .button2("Cancel")
                .responseHandler((form, responseData) -> {
                    var response = form.parseResponse(responseData);
                    // A closed or invalid response does nothing, so no command runs.
                    if (!response.isCorrect()) {
                        return;
                    }

                    // A true result means Confirm was pressed, and false means Cancel.
                    if (response.getResult()) {
                        // The first value is run as a command by the player, so callers must put
                        // the command string in values[0].
                        bukkitPlayer.performCommand(values[0]);
                    }
                }));
    }
}
