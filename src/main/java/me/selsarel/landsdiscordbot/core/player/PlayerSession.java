package me.selsarel.landsdiscordbot.core.player;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.messages.BaseMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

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

    public long getJoined() {
        return joined;
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(playerId);
    }

    public Object send(BaseMessage message, String[] placeholders, String[] values) {
        return message.sendToPlayer(getPlayer(), placeholders, values);
    }
}
