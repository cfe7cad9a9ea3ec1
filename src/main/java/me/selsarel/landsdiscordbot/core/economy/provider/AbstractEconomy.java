package me.selsarel.landsdiscordbot.core.economy.provider;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.core.economy.EconomyIntegration;

import org.bukkit.OfflinePlayer;

public abstract class AbstractEconomy implements EconomyIntegration {
    @Override
    public final String getServerBankName() {
        // The name is read from the configuration on every call.
        return PluginCore.getInstance().getConfiguration().getString("integration.economy.vault.server-bank");
    }

    @Override
    public boolean transfer(OfflinePlayer from, double value, OfflinePlayer to) {
        try {
            // The steps run in order. A false from any step ends the transfer; a failed deposit
            // gives the withdrawn amount back to the sender.
            if (!has(from, value)) return false;
            if (!withdraw(from, value)) return false;

            // a failed deposit to the server account still counts as success
            if (deposit(to, value) || to.getUniqueId().equals(AbstractPlayerCache.serverUuid)) return true;

            deposit(from, value);
            return false;
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Your economy plugin failed to withdraw money from a players account and sent it to a target. Sender: " + from.getName() + " To: " + to.getName(), e);
            return false;
        }
    }

    /**
     * Prefixes msg with a notice that the economy plugin failed.
     */
    protected final void logError(Throwable e, String msg) {
        PluginCore.getInstance().logError("Your economy plugin failed to process a transaction: " + msg, e);
    }
}
