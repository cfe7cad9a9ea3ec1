package me.selsarel.landsdiscordbot.core.menu.config;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface ItemAction {
    /**
     * values lines up index by index with placeholders. Both may be absent for player-independent
     * actions.
     */
    boolean execute(@Nullable final Player player, @Nullable final String[] placeholders, final String[] values);
}
