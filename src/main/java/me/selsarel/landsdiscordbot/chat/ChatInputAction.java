/*
 * Collects one chat answer from a player for a menu and turns it into a typed value. The
 * constructor closes the menu and schedules an expiry, and sendPrompt keeps a title prompt on
 * screen. handleInput converts the typed text by InputType and passes it to setInput, which either
 * hands the action to the onCompletion callback on the main thread or expires it. Each path leads
 * to expireAfter, which reopens the menu and sets completed; that flag stops any later callback or
 * reopening.
 */
package me.selsarel.landsdiscordbot.chat;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatInputAction {
    protected final Menu menu;
    protected final InputType type;
    /**
     * Only sendPrompt assigns this: the repeating title task that cancelTimeout stops.
     */
    @Nullable
    protected BukkitTask timeoutTask;
    protected Object input;
    protected Function<ChatInputAction, Boolean> onCompletion;
    /**
     * Set once the menu-return task runs; after that, expireAfter and complete do nothing.
     */
    protected boolean completed = false;

    public ChatInputAction(InputType inputType, @Nullable Menu menu, Function<ChatInputAction, Boolean> onCompletion, long timeout) {
        this.menu = menu;
        this.onCompletion = onCompletion;
        this.type = inputType;

        // The timeout is in server ticks; when it passes, the action expires and the menu returns,
        // unless an answer has already completed it.
        Bukkit.getScheduler().runTaskLater(PluginCore.getInstance().getPlugin(), () -> {
            this.expireAfter(0);
        }, timeout);

        // The menu is closed so the player can type in chat; expiry reopens it.
        if (menu != null) {
            menu.closeInventory();
        }
    }

    /**
     * Null input means no answer was given, so the action expires with no delay. A lookup that
     * finds no player sends general.input.player and passes null, which expires the action after
     * 35 ticks; OTHER and AREA match no branch, so they also pass null, but without a message.
     */
    public static void handleInput(@NotNull ChatInputAction chatAction, @NotNull PlayerSession session, @Nullable String input) {
        Object object = null;
        if (input != null) {
            input = ChatColor.stripColor(input);

            Player player = session.getPlayer();

            if (chatAction.getType() == InputType.UUID) {
                // An exact online name wins; otherwise the player data cache resolves the name.
                Player tp = Bukkit.getPlayerExact(input);

                if (tp != null) {
                    object = tp.getUniqueId();
                } else {
                    object = PluginCore.getInstance().getPlayerDataCache().findUuidByName(input, false);

                    if (object == null) {
                        PluginCore.getInstance().getMessages().send(player, "general.input.player", "{input}", input);
                    }
                }
            } else if (chatAction.getType() == InputType.STRING) {
                object = input;
            } else if (chatAction.getType() == InputType.PLAYER_DATA) {
                object = PluginCore.getInstance().getPlayerDataCache().findByNameOrNull(input);

                if (object == null) {
                    PluginCore.getInstance().getMessages().send(player, "general.input.player", "{input}", input);
                }
            }

            chatAction.setInput(object);
            return;
        }

        chatAction.expireAfter(0);
    }

    public void expireAfter(long timeout) {
        if (completed) {
            return;
        }

        cancelTimeout();

        // The completed check is repeated inside the task because several expiries may be queued
        // before any of them runs; only the first to run reopens the menu.
        Bukkit.getScheduler().runTaskLater(PluginCore.getInstance().getPlugin(), () -> {
            if (completed) {
                return;
            }

            if (this.menu != null) {
                this.menu.show();
            }

            completed = true;
        }, timeout);
    }

    public void cancelTimeout() {
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }
    }

    public InputType getType() {
        return this.type;
    }

    @NotNull
    public Object getInput() {
        return this.input;
    }

    /**
     * A null value expires the action after 35 ticks before the menu reopens; anything else runs
     * the callback.
     */
    public void setInput(Object object) {
        this.input = object;

        if (object == null) {
            expireAfter(35);
        } else {
            this.complete();
        }
    }

    @NotNull
    public String getText(boolean whitespace) {
        // With whitespace false every space is removed, so "my land" becomes "myland". Throws
        // NullPointerException if no input was set.
        return whitespace ? this.input.toString() : this.input.toString().replace(" ", "");
    }

    @NotNull
    public String getTextTrimmed() {
        return getText(false);
    }

    @NotNull
    public UUID getUuid() {
        // Works when input is a UUID, whose toString round-trips; text not in UUID form makes
        // UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(this.input.toString());
    }

    public void sendPrompt(Player player, String msg) {
        // With msg null the type's key is used, so a STRING action looks up chat-input.name.
        String key = "chat-input." + (msg == null ? this.getType().key : msg);
        BaseMessage message = PluginCore.getInstance().messages.findMessage(key);

        // The title is resent every 40 ticks from an async thread until cancelTimeout runs; a
        // missing message makes each run throw NullPointerException naming the key.
        this.timeoutTask = Bukkit.getScheduler().runTaskTimerAsynchronously(PluginCore.getInstance().getPlugin(), () -> {
            Objects.requireNonNull(message, "message is null: " + key).sendTitle(player, null, null, 0, 60, 5);
        }, 0, 40);
    }

    private void complete() {
        // The callback always runs on the main thread, and not once the action has expired. A false
        // result or an exception delays the menu's return by 50 ticks.
        Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), () -> {
            if (completed) {
                return;
            }

            if (!this.runAction()) {
                expireAfter(50);
            } else {
                expireAfter(0);
            }
        });
    }

    private boolean runAction() {
        // Any Throwable from the callback is logged and turned into false.
        try {
            return this.onCompletion.apply(this);
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to run chat action.", e);
            return false;
        }
    }

    /**
     * key is the suffix sendPrompt appends to "chat-input." when no message is given; UUID and
     * PLAYER_DATA share "player", STRING and AREA share "name".
     */
    public enum InputType {
        UUID("player"),
        STRING("name"),
        PLAYER_DATA("player"),
        OTHER("other"),
        AREA("name");

        public final String key;

        InputType(String key) {
            this.key = key;
        }
    }
}
