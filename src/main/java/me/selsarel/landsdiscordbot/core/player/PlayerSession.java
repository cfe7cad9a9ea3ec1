package me.selsarel.landsdiscordbot.core.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.selsarel.landsdiscordbot.chat.ChatInputAction;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.visual.Visualisation;
import me.selsarel.landsdiscordbot.teleport.TeleportTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * What the plugin keeps about an online player while they play.
 */
public class PlayerSession {
    private final UUID playerId;
    private final long joined;

    public PlayerSession(UUID playerId, long joined) {
        this.playerId = playerId;
        this.joined = joined;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(playerId);
    }

    public Object send(BaseMessage message, String[] placeholders, String[] values) {
        return message.sendToPlayer(getPlayer(), placeholders, values);
    }

    // The in-game parts' state: open menu, chat input, visualisations, teleport, permission counters.
    public final Map<String, Integer> counters = new HashMap<>();
    private final List<Visualisation> visualisations = new ArrayList<>();
    private Menu currentMenu;
    private ChatInputAction chatInput;
    private TeleportTask teleportTask;
    private TeleportTask previousTeleportTask;
    private final Map<BaseCommand, String> inputs = new HashMap<>();

    @Nullable
    public Menu getCurrentMenu() {
        return currentMenu;
    }

    // Makes the menu the current one and opens its inventory.
    public void openMenu(Menu menu) {
        this.currentMenu = menu;
        getPlayer().openInventory(menu.getInventory());
    }

    // Keeps the pending input and prompts for it.
    public void startChatInput(ChatInputAction chatInput, @Nullable String msg) {
        this.chatInput = chatInput;
        chatInput.sendPrompt(getPlayer(), msg);
    }

    public List<Visualisation> getVisualisations() {
        return visualisations;
    }

    // The last task set stays the previous teleport task after the current one is cleared.
    public void setTeleportTask(@Nullable TeleportTask teleportTask) {
        if (teleportTask != null) {
            this.previousTeleportTask = teleportTask;
        }

        this.teleportTask = teleportTask;
    }

    @Nullable
    public TeleportTask getTeleportTask() {
        return teleportTask;
    }

    @Nullable
    public TeleportTask getPreviousTeleportTask() {
        return previousTeleportTask;
    }

    // The value typed before a command's sub command name, kept for its sub commands.
    @Nullable
    public String getInput(BaseCommand command) {
        return inputs.get(command);
    }

    public void setInput(BaseCommand command, String input) {
        inputs.put(command, input);
    }

    public int getCounter(String key) {
        return counters.getOrDefault(key.toLowerCase(), 0);
    }

    public void setCounter(String key, int value) {
        counters.put(key.toLowerCase(), value);
    }

    public void clearCounters() {
        counters.clear();
    }
}
