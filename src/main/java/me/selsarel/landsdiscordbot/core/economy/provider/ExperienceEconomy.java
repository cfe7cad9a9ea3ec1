/*
 * Uses a player's experience level as currency. Only online players count: offline players have a
 * balance of 0 and their withdraws and deposits fail. Amounts are truncated to whole levels when
 * levels change. Banks are not supported, so both bank methods return false.
 */
package me.selsarel.landsdiscordbot.core.economy.provider;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ExperienceEconomy extends AbstractEconomy {
    @Override
    public boolean withdraw(UUID playerUUID, double value) {
        Player p = Bukkit.getPlayer(playerUUID);

        // The UUID overload resolves the online player and fails when they are offline.
        if (p == null) return false;
        return withdraw(p, value);
    }

    @Override
    public double getBalance(UUID uuid) {
        Player p = Bukkit.getPlayer(uuid);

        if (p == null) {
            return 0;
        }

        // The balance is the whole level only; progress toward the next level is ignored.
        return p.getLevel();
    }

    @Override
    public double getBalance(OfflinePlayer op) {
        return getBalance(op.getUniqueId());
    }

    @Override
    public boolean createBank(@NotNull String id, @NotNull OfflinePlayer offlinePlayer) {
        return false;
    }

    @Override
    public boolean bankDeposit(@NotNull String id, double d) {
        return false;
    }

    @Override
    public boolean withdraw(OfflinePlayer op, double value) {
        // Non-positive amounts succeed without changing anything.
        if (value <= 0) {
            return true;
        }

        Player p = op.getPlayer();

        if (p == null) {
            return false;
        }

        int current = p.getLevel();

        // When the level is too low, it is left as it is and false is returned.
        if (current < (int) value) {
            return false;
        }

        // The result is truncated: level 10 minus 3.5 gives (int) 6.5 = 6.
        p.setLevel((int) (current - value));
        return true;
    }

    @Override
    public boolean deposit(UUID playerUUID, double value) {
        if (value <= 0) {
            return true;
        }

        Player player = Bukkit.getPlayer(playerUUID);

        if (player != null) {
            return deposit(player, value);
        }

        return false;
    }

    @Override
    public boolean deposit(OfflinePlayer op, double value) {
        if (value <= 0) {
            return true;
        }

        Player p = op.getPlayer();

        if (p == null) {
            return false;
        }

        // Level 10 plus 2.7 gives (int) 12.7 = 12.
        p.setLevel((int) (p.getLevel() + value));
        return true;
    }

    @Override
    public boolean has(UUID playerUUID, double value) {
        Player player = Bukkit.getPlayer(playerUUID);
        return player != null && has(player, value);
    }

    @Override
    public boolean has(OfflinePlayer op, double value) {
        if (value <= 0) {
            return true;
        }

        Player player;

        // A Player instance is used as is; any other OfflinePlayer is looked up as an online
        // player.
        if (op instanceof Player) {
            player = (Player) op;
        } else {
            player = op.getPlayer();

            if (player == null) {
                return false;
            }
        }

        // This compares against the untruncated value, so 5.5 needs at least level 6.
        return player.getLevel() >= value;
    }
}
