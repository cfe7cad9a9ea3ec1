// Stand-in for Vault's API (net.milkbowl.vault.economy.Economy); compile only, written from its callers.
package net.milkbowl.vault.economy;

import java.util.List;
import org.bukkit.OfflinePlayer;

public interface Economy {
    boolean hasBankSupport();

    List<String> getBanks();

    EconomyResponse createBank(String name, OfflinePlayer player);

    EconomyResponse bankDeposit(String name, double amount);

    double getBalance(OfflinePlayer player);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
