/*
 * Treats inventory items that match a configured currency item as money, for online players only.
 * A balance is the sum of the amounts in matching stacks. A withdraw first checks that total
 * through has, then drains stacks in inventory order, and a deposit gives out clones of the
 * template item. Amounts are truncated to whole items. Matching compares material and custom model
 * data only, through isSameItem.
 */
package me.selsarel.landsdiscordbot.core.economy.provider;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ItemEconomy extends AbstractEconomy {
    /**
     * The template is read once, at construction, from the GUI item named "currency".
     */
    protected final ItemStack currencyItem;

    public ItemEconomy() {
        this(true);
    }

    /**
     * Passing false skips the informational log line, for example when another economy builds on
     * this one.
     */
    public ItemEconomy(boolean logUsage) {
        super();

        if (logUsage) {
            PluginCore.getInstance().logInfo("Using default item currency for economy. You can edit the currency item in your gui language file.");
        }

        this.currencyItem = PluginCore.getInstance().getGuiManager().getPhysicalItem("currency").itemStack;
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
    public double getBalance(UUID uuid) {
        Player p = Bukkit.getPlayer(uuid);

        if (p == null) {
            return 0;
        }

        int i = 0;

        // Empty slots come back as null and are skipped.
        for (ItemStack itemStack : p.getInventory().getContents()) {
            if (itemStack != null) {
                if (isSameItem(this.currencyItem, itemStack)) {
                    i += itemStack.getAmount();
                }
            }
        }

        return i;
    }

    @Override
    public double getBalance(OfflinePlayer op) {
        return getBalance(op.getUniqueId());
    }

    @Override
    public boolean deposit(UUID playerUUID, double value) {
        if (value <= 0) {
            return true;
        }

        Player player = Bukkit.getPlayer(playerUUID);

        if (player == null) {
            return false;
        }

        // Clones keep the template from being handed out or changed. (int) truncation means 3.9
        // gives 3 items.
        ItemUtils.giveItems(player.getInventory(), this.currencyItem.clone(), (int) value);
        return true;
    }

    @Override
    public boolean deposit(OfflinePlayer op, double value) {
        return deposit(op.getUniqueId(), value);
    }

    @Override
    public boolean has(UUID playerUUID, double value) {
        if (value <= 0) {
            return true;
        }

        Player player = Bukkit.getPlayer(playerUUID);

        if (player == null) {
            return false;
        }

        Inventory inventory = player.getInventory();
        // The cost is truncated, so 2.5 needs only 2 items.
        int costs = (int) value;

        int i = 0;
        for (ItemStack itemStack : inventory.getContents()) {
            if (itemStack != null) {
                if (isSameItem(this.currencyItem, itemStack)) {
                    i += itemStack.getAmount();

                    // The scan stops as soon as the running total covers the cost.
                    if (i >= costs) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean has(OfflinePlayer op, double value) {
        return has(op.getUniqueId(), value);
    }

    @Override
    public boolean withdraw(UUID playerUUID, double costs) {
        if (costs <= 0) {
            return true;
        }

        Player player = Bukkit.getPlayer(playerUUID);

        if (player == null) {
            return false;
        }

        // If the total is too small, nothing is drained and false is returned.
        if (!has(playerUUID, costs)) return false;

        Inventory inventory = player.getInventory();
        int remaining = (int) costs;

        // Stacks are drained in inventory order.
        for (ItemStack itemStack : inventory.getContents()) {
            if (itemStack != null) {
                if (isSameItem(this.currencyItem, itemStack)) {
                    int amount = itemStack.getAmount();

                    // Example: stacks of 5 and 10 with a cost of 8. The first stack is set to 0,
                    // leaving 3, and the second drops from 10 to 7.
                    if (amount >= remaining) {
                        itemStack.setAmount(amount - remaining);
                        return true;
                    } else {
                        itemStack.setAmount(0);
                        remaining -= amount;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean withdraw(OfflinePlayer op, double value) {
        return withdraw(op.getUniqueId(), value);
    }

    /**
     * a is the template and b is the candidate. The types must match. If the template has custom
     * model data, the candidate must have the same value.
     */
    private boolean isSameItem(ItemStack a, ItemStack b) {
        if (a.getType() != b.getType()) {
            return false;
        }

        ItemMeta aMeta = a.getItemMeta();
        ItemMeta bMeta = b.getItemMeta();

        if (aMeta != null) {
            if (aMeta.hasCustomModelData()) {
                if (bMeta == null || !bMeta.hasCustomModelData()) {
                    return false;
                }

                return aMeta.getCustomModelData() == bMeta.getCustomModelData();
            }

            // Template meta without model data matches any candidate of the same type, whatever
            // its meta.
            return true;
        }

        // The template has no meta, so only a candidate without custom model data matches.
        return bMeta == null || !bMeta.hasCustomModelData();
    }
}
