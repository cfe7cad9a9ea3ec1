/*
 * Contract for an economy back end, covering player balances, transfers and banks. Each operation
 * takes either a UUID or an OfflinePlayer, and most return a boolean that tells whether the
 * operation succeeded. getBalance returns the amount itself, and getServerBankName returns the
 * server bank's name.
 */
package me.selsarel.landsdiscordbot.core.economy;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public interface EconomyIntegration {
    boolean transfer(OfflinePlayer from, double value, OfflinePlayer to);

    boolean withdraw(OfflinePlayer op, double value);

    boolean withdraw(UUID player, double value);

    boolean deposit(UUID player, double value);

    boolean deposit(OfflinePlayer op, double value);

    boolean has(UUID player, double value);

    boolean has(OfflinePlayer op, double value);

    double getBalance(UUID uuid);

    double getBalance(OfflinePlayer op);

    boolean createBank(@NotNull String id, @NotNull OfflinePlayer offlinePlayer);

    boolean bankDeposit(@NotNull String id, final double amount);

    String getServerBankName();
}
