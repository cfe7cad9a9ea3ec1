/*
 * Shows a message as a boss bar that removes itself. Each send creates a new bar through
 * createBossBar, with a key built from the message key and a player's UUID and a title filled with
 * placeholder values. createBossBar also schedules removal after the configured ticks, unless the
 * progress of the returned BossBarEntry is updated first. Sends to a player or a group return that
 * entry, so callers can change the title or progress. Non-players only get the text in chat.
 */
package me.selsarel.landsdiscordbot.messages.bossbar;

import java.util.Collection;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.messages.BaseMessage;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BossBarMessage extends BaseMessage {

    final String message;
    private final String key;
    final BarColor color;
    final BarStyle style;
    /**
     * Delay in server ticks before removal. At 20 ticks per second, a value of 100 keeps the bar
     * for five seconds.
     */
    private final int ticks;

    public BossBarMessage(String key, boolean containsPapi, String message, BarColor barColor, BarStyle barStyle, int ticks) {
        super(containsPapi);
        this.ticks = ticks;

        this.key = key;
        this.color = barColor;
        this.style = barStyle;
        this.message = message;
    }

    @Override
    public String getText() {
        return message;
    }

    @Override
    public MessageManager.DisplayType getMessageType() {
        return MessageManager.DisplayType.BOSSBAR;
    }

    @Override
    public boolean containsPlaceholder(String placeholder) {
        return message.contains(placeholder);
    }

    @Override
    public String replacePlaceholders(@Nullable String[] placeholders, @Nullable String[] values) {
        return StringUtils.replaceEach(message, placeholders, values);
    }

    @Override
    public Object sendToSender(CommandSender target, String[] placeholders, String[] values) {
        if (!(target instanceof Player)) {
            // Non-players get only the placeholder-replaced text in chat, with no colour
            // processing, and the method returns null.
            target.sendMessage(replacePlaceholders(placeholders, values));
            return null;
        }

        return sendToPlayer((Player) target, placeholders, values);
    }

    @Override
    public Object sendTitle(Player target, String[] placeholders, String[] input, int in, int stay, int out) {
        return sendToPlayer(target, placeholders, input);
    }

    @Override
    public Object sendToPlayer(Player target, String[] placeholders, String[] values) {
        // The bar is created without viewers, so the target is added explicitly.
        BossBarEntry bossBar = createBossBar(target, placeholders, values);
        bossBar.bossBar.addPlayer(target);
        return bossBar;
    }

    @Override
    public Object sendToPlayers(Collection<Player> players, @Nullable String[] placeholders, @Nullable String[] values) {
        if (players.isEmpty()) {
            return null;
        }

        // The whole group shares one bar and one title. The first player only supplies the UUID
        // for the key.
        BossBarEntry bossBar = createBossBar(players.iterator().next(), placeholders, values);
        players.forEach(bossBar.bossBar::addPlayer);
        return bossBar;
    }

    @Override
    public boolean hasContent() {
        return message.length() != 0;
    }

    @NotNull
    private BossBarEntry createBossBar(Player player, String[] placeholders, String[] values) {
        // For example, message key "claim" and a player's UUID give the key "msg_claim_" followed
        // by that UUID.
        final NamespacedKey barKey = new NamespacedKey(PluginCore.getInstance().getPlugin(), "msg_" + key + "_" + player.getUniqueId().toString());
        BossBarEntry bossBarEntry = new BossBarEntry(this, barKey, Bukkit.createBossBar(
                barKey, replacePlaceholders(placeholders, values),
                color, style));

        // After the configured delay the bar is removed, but only if it is still marked for removal.
        bossBarEntry.pendingRemoval = true;
        // The delayed task captures this entry, so it checks the flag on this exact entry.
        Bukkit.getScheduler().runTaskLater(PluginCore.getInstance().getPlugin(), () -> {
            // A progress update on the entry clears the flag and keeps the bar.
            if (!bossBarEntry.pendingRemoval) return;
            bossBarEntry.remove();
        }, ticks);

        return bossBarEntry;
    }
}
