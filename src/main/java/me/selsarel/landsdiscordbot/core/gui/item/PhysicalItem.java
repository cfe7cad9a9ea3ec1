/*
 * Menu item whose config comes from the GUI manager's physical items by id. A built copy is handed
 * directly into an inventory rather than placed in a menu slot. The static factory builds the item
 * with no base stack and gives the requested amount. A disabled config gives null and nothing is
 * handed out. onInit does nothing.
 */
package me.selsarel.landsdiscordbot.core.gui.item;

import java.util.List;
import java.util.concurrent.Callable;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.menu.config.item.BaseItem;
import me.selsarel.landsdiscordbot.util.ItemUtils;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Item built from a physical item config, with no extra init behaviour, given straight to an
 * inventory.
 */
public class PhysicalItem extends BaseMenuItem {

    protected PhysicalItem(@NotNull BaseItem config, @Nullable ItemStack itemStack, @Nullable String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList) {
        super(config, itemStack, placeholders, values, placeholderList, valueList);
    }

    @Nullable
    public static PhysicalItem create(@NotNull Inventory inventory, final int amount, @NotNull String id, @Nullable String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList) {
        final BaseItem itemConfig = PluginCore.getInstance().getGuiManager().getPhysicalItem(id);
        // Only enabled configs produce an item; for a disabled config nothing is given to the
        // inventory.
        if (itemConfig.isEnabled()) {
            // A null base stack means the look of the item comes wholly from the config.
            PhysicalItem item = new PhysicalItem(itemConfig, null, placeholders, values, placeholderList, valueList);
            // The built stack is given amount times through giveItems. The returned wrapper keeps
            // the config and placeholders, so it can still be rebuilt with update.
            ItemUtils.giveItems(inventory, item.item, amount);
            return item;
        }
        return null;
    }

    @Override
    protected void onInit(@NotNull Menu menu) {
    }
}
