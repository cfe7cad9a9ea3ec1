/*
 * Adds a nullable click handler to BaseItem and passes every other constructor argument through
 * unchanged. The handler is stored exactly as given and exposed as a public final field.
 * Subclasses must supply isAutoApply, which MenuConfig.populate uses to choose the items it
 * creates up front.
 */
package me.selsarel.landsdiscordbot.core.menu.config.item;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A base item with an optional click handler. Subclasses decide through isAutoApply whether
 * MenuConfig.populate creates them.
 */
public abstract class ClickableItem extends BaseItem {
    @Nullable
    public final Consumer<InventoryClickEvent> clickHandler;

    public ClickableItem(@NotNull final ItemType itemType, final String id, @NotNull final String materialString, @NotNull final String name, @NotNull final List<String> lore, final boolean containsPAPI, final boolean enchanted, final int amount, @Nullable final Integer modelData, final boolean enabled, @Nullable final Map<String, Object> data, @Nullable final Consumer<InventoryClickEvent> clickHandler, final boolean inheritsItemStack, final Object[] setSound) {
        super(itemType, id, materialString, name, lore, containsPAPI, enchanted, amount, modelData, enabled, data, inheritsItemStack, setSound);
        this.clickHandler = clickHandler;
    }

    public abstract boolean isAutoApply();
}
