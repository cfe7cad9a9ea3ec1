/*
 * Passes economy operations on to a Vault Economy. UUIDs are turned into OfflinePlayers through
 * Bukkit, and bank ids are lower-cased. Exceptions from the economy plugin are logged and turned
 * into 0 or false in every method except the UUID deposit. Construction also tries to create the
 * configured server bank, owned by the server's UUID.
 */
package me.selsarel.landsdiscordbot.core.economy.provider;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.util.TextUtils;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class VaultEconomy extends AbstractEconomy {
    protected final Economy economy;

    public VaultEconomy(Economy economy) {
        super();

        this.economy = economy;
        // This runs on every construction. If the bank already exists, createBank just returns
        // false, and the result is ignored here.
        createBank(getServerBankName(), Bukkit.getOfflinePlayer(AbstractPlayerCache.serverUuid));
    }

    @Override
    public final boolean createBank(@NotNull String id, @NotNull OfflinePlayer offlinePlayer) {
        try {
            // Without bank support, or with an empty id, the economy plugin is never asked.
            if (!economy.hasBankSupport() || id.isEmpty()) {
                return false;
            }

            id = TextUtils.toLower(id);

            // The check runs after lower-casing, so "Server" and "server" count as the same
            // existing bank, and the result is false, not an error.
            if (economy.getBanks().contains(id)) return false;
            return economy.createBank(id, offlinePlayer).transactionSuccess();
        } catch (Throwable e) {
            logError(e, "create bank");
            return false;
        }
    }

    @Override
    public final boolean bankDeposit(@NotNull String id, double d) {
        if (economy.hasBankSupport()) {
            try {
                EconomyResponse resp = economy.bankDeposit(TextUtils.toLower(id), d);
                // A null response counts as a failure.
                return resp != null && resp.transactionSuccess();
            } catch (Throwable e) {
                logError(e, "bank deposit");
            }
        }

        return false;
    }

    @Override
    public double getBalance(UUID uuid) {
        // The UUID overloads wrap the id in an OfflinePlayer and delegate, so the error handling
        // lives in the OfflinePlayer versions.
        return getBalance(Bukkit.getOfflinePlayer(uuid));
    }

    @Override
    public double getBalance(OfflinePlayer op) {
        try {
            return economy.getBalance(op);
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Your economy plugin failed to get a players balance. Player: " + op.getName(), e);
        }

        return 0;
    }

    @Override
    public boolean deposit(UUID playerUUID, double value) {
        if (value <= 0) {
            return true;
        }

        // This calls the plugin directly with no try block, so an exception reaches the caller;
        // only a SUCCESS response counts.
        return economy.depositPlayer(Bukkit.getOfflinePlayer(playerUUID), value).type == EconomyResponse.ResponseType.SUCCESS;
    }

    @Override
    public boolean deposit(OfflinePlayer op, double value) {
        if (value <= 0) {
            return true;
        }

        try {
            return economy.depositPlayer(op, value).type == EconomyResponse.ResponseType.SUCCESS;
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Your economy plugin failed to deposit money in a players account. Player: " + op.getName(), e);
        }

        return false;
    }

    @Override
    public boolean has(UUID playerUUID, double value) {
        return has(Bukkit.getOfflinePlayer(playerUUID), value);
    }

    @Override
    public boolean has(OfflinePlayer op, double value) {
        // Non-positive amounts count as affordable without asking the plugin, so zero-value
        // withdraws also succeed.
        if (value <= 0) {
            return true;
        }

        try {
            return economy.has(op, value);
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Your economy plugin failed to check a players balance. Player: " + op.getName(), e);
        }

        return false;
    }

    @Override
    public boolean withdraw(UUID playerUUID, double value) {
        return withdraw(Bukkit.getOfflinePlayer(playerUUID), value);
    }

    @Override
    public boolean withdraw(OfflinePlayer op, double value) {
        if (value <= 0) {
            return true;
        }

        // The balance is checked first, so asking for more than the player has returns false
        // before any withdraw is attempted.
        if (!has(op, value)) {
            return false;
        }

        try {
            // Only a SUCCESS response type counts; any other type is reported as false.
            return economy.withdrawPlayer(op, value).type == EconomyResponse.ResponseType.SUCCESS;
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Your economy plugin failed to withdraw money from a players account. Player: " + op.getName(), e);
        }

        return false;
    }
}
