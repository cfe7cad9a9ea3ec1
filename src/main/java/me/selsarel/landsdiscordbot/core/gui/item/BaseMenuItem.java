/*
 * Base for menu items. It builds its ItemStack from a BaseItem config and fills in placeholders
 * whose values come from callables. The callables are resolved again on each build, so update and
 * setItem can refresh dynamic text. A failing callable is logged and replaced by empty values
 * instead of stopping the build. init plays the config's sound and then runs the subclass hook
 * onInit.
 */
package me.selsarel.landsdiscordbot.core.gui.item;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.menu.config.item.BaseItem;
import me.selsarel.landsdiscordbot.messages.placeholder.TextProcessor;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseMenuItem {
    public final BaseItem config;
    @Nullable
    protected final ItemStack baseStack;
    @Nullable
    private final String[] placeholders;
    @Nullable
    private final String placeholderList;
    private final Callable<String[]> values;
    private final Callable<List<String>> valueList;
    @NotNull
    protected ItemStack item;

    protected BaseMenuItem(@NotNull BaseItem config, @Nullable ItemStack itemStack, @Nullable String[] placeholders, Callable<String[]> values, @Nullable String placeholderList, Callable<List<String>> valueList) {
        this.config = config;
        this.baseStack = itemStack;

        // The item is built at once, so the value callables are called during construction. The
        // array is resolved only when placeholder keys exist, and the list only when a list
        // callable exists.
        this.item = config.build(itemStack, placeholders, placeholders == null ? null : resolvePlaceholders(values, placeholders.length), placeholderList, valueList == null ? null : resolveList(valueList));
        this.placeholders = placeholders;
        this.values = values;
        this.placeholderList = placeholderList;
        this.valueList = valueList;
    }

    @NotNull
    private static String[] resolvePlaceholders(Callable<String[]> callable, final int len) {
        try {
            return callable.call();
        } catch (Exception e) {
            PluginCore.getInstance().logError("Failed to parse placeholder array", e);
            // On failure this returns an all-null array of the same length as the placeholder
            // keys, so build still sees one slot per key.
            return new String[len];
        }
    }

    @NotNull
    private static List<String> resolveList(Callable<List<String>> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            PluginCore.getInstance().logError("Failed to parse placeholder list", e);
        }
        // Reached only when the callable throws; the result is an immutable empty list.
        return Collections.emptyList();
    }

    @NotNull
    public final ItemStack getItem() {
        return item;
    }

    public void applyPlaceholders(final Player player) {
        final TextProcessor textProcessor = PluginCore.getInstance().getPlaceholderParser();
        final ItemMeta itemMeta = item.getItemMeta();
        // The player's text is applied to the current stack in place, so a later update or setItem
        // rebuilds from config and drops it.
        itemMeta.setDisplayName(textProcessor.applyColors(player, itemMeta.getDisplayName()));
        final List<String> lore = itemMeta.getLore();
        if (lore != null) {
            for (int i = 0; i < lore.size(); ++i) {
                lore.set(i, textProcessor.applyColors(player, lore.get(i)));
            }
        }
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
    }

    public void setItem(final ItemStack itemStack) {
        // The new stack is used for this build only; baseStack is not replaced.
        this.item = this.config.build(itemStack, this.placeholders, this.placeholders == null ? null : resolvePlaceholders(values, placeholders.length), this.placeholderList,  valueList == null ? null : resolveList(valueList));
    }

    public boolean update() {
        // Items with no placeholder keys and no list key are static, so nothing is rebuilt and
        // false is returned.
        if (placeholders == null && placeholderList == null) {
            return false;
        }

        // Here the list is resolved when placeholderList is set, not when valueList is set as in
        // the constructor and setItem.
        this.item = this.config.build(baseStack, this.placeholders, this.placeholders == null ? null : resolvePlaceholders(values, placeholders.length), this.placeholderList, placeholderList == null ? null : resolveList(valueList));
        return true;
    }

    protected abstract void onInit(@NotNull Menu menu);

    public final void init(final Menu menu) {
        // The sound is played to the session's player before the subclass hook runs.
        this.config.playSound(menu.session.getPlayer());
        this.onInit(menu);
    }
}
