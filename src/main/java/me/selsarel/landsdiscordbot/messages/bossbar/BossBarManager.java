/*
 * Manages one display slot, tied to a single namespaced key, for a list of players. show looks up
 * a configured message by key. If that message differs from the last one shown, the old bar is
 * torn down, and for boss bar messages a fresh bar is created and every tracked player is added to
 * it. Other message types are sent directly on each show. Players added or removed later are
 * mirrored onto the live bar, and setProgress only affects an existing bar.
 */
package me.selsarel.landsdiscordbot.messages.bossbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BossBarManager {

    private final Collection<Player> players;
    @Nullable
    private BossBar bossBar;
    private NamespacedKey key;
    @Nullable
    private BaseMessage currentMessage;

    private BossBarManager(String key, Collection<Player> players) {
        this.key = new NamespacedKey(PluginCore.getInstance().getPlugin(), key);
        this.players = players;
    }

    public static BossBarManager forPlayer(String key, Player player) {
        // Prefixing the player UUID keeps keys for the same name apart per player. The list can
        // change, so the player can be removed (and others added) later.
        return new BossBarManager(player.getUniqueId().toString() + "_" + key, new ArrayList<>(Collections.singleton(player)));
    }

    public static BossBarManager create(String key) {
        return new BossBarManager(key, new ArrayList<>());
    }

    public void addPlayer(@NotNull Player player) {
        Objects.requireNonNull(player, "player is null");

        players.add(player);

        // Only a live bar needs the player now, because a bar created later in show adds the whole
        // list.
        if (bossBar != null) {
            bossBar.addPlayer(player);
        }
    }

    @NotNull
    public Collection<Player> getPlayers() {
        return players;
    }

    /**
     * The bar reference is kept afterwards; the next show replaces it, even with the same message.
     */
    public void removeBar() {
        if (bossBar != null) {
            bossBar.removeAll();
            Bukkit.removeBossBar(key);
        }
        currentMessage = null;
    }

    public void removePlayer(Player player) {
        if (players.remove(player)) {
            if (bossBar != null) {
                bossBar.removePlayer(player);
            }
        }
    }

    public void show(String messageKey, String[] placeholders, String[] values, @Nullable BarColor barColor) {
        final BaseMessage message = getMessage(messageKey);
        if (!message.hasContent()) {
            return;
        }

        // Reuse is decided by equals. The same message keeps its bar and only refreshes its title
        // and colour, while a different message recreates the bar.
        if (!message.equals(currentMessage)) {
            removeBar();

            if (message instanceof BossBarMessage) {
                BossBarMessage barMessage = (BossBarMessage) message;
                bossBar = Bukkit.createBossBar(key, "", barMessage.color, barMessage.style);
                players.forEach(bossBar::addPlayer);
            } else {
                // Non-boss-bar messages have no persistent bar, so they are sent again on every
                // show below.
                bossBar = null;
            }

            currentMessage = message;
        }

        if (bossBar == null) {
            // Delegates to the message's own sending, for example an action bar message.
            message.sendToPlayers(players, placeholders, values);
        } else {
            // A non-null barColor overrides the colour from the message's configuration, and only
            // for this bar.
            if (barColor != null) {
                bossBar.setColor(barColor);
            }

            // The cast holds because a non-null bar is only ever created for a BossBarMessage. The
            // title gets plain placeholder replacement, without colour or PlaceholderAPI
            // processing.
            bossBar.setTitle(StringUtils.replaceEach(((BossBarMessage) message).message, placeholders, values));
        }
    }

    public void setProgress(double progress) {
        if (bossBar != null) {
            bossBar.setProgress(progress);
        }
    }

    @NotNull
    private BaseMessage getMessage(String messageKey) {
        // An unknown key throws a NullPointerException whose message names the key.
        return Objects.requireNonNull(PluginCore.getInstance().getMessages().findMessage(messageKey), "Msg does not exist: " + messageKey);
    }
}
