package me.selsarel.landsdiscordbot.core.menu.config.item;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A configured menu item bound to a slot range; isAutoApply() reports its autoApply flag.
 */
public class RangedItemConfig extends ClickableItem {

    public final SlotRange slots;
    public final boolean autoApply;

    public RangedItemConfig(@NotNull ItemType itemType, String id, @NotNull String materialString, @NotNull String name,
                    @NotNull List<String> lore, boolean containsPAPI, boolean enchanted, int amount, @Nullable Integer modelData,
                    @NotNull SlotRange slots, boolean enabled, boolean autoApply, @Nullable Map<String, Object> data,
                    @Nullable Consumer<InventoryClickEvent> clickHandler, boolean inheritsItemStack, Object[] setSound) {
        super(itemType, id, materialString, name, lore, containsPAPI, enchanted, amount, modelData, enabled, data,
                clickHandler, inheritsItemStack, setSound);
        this.autoApply = autoApply;
        this.slots = slots;
    }

    @NotNull
    public RangedItemConfig withSlots(@NotNull SlotRange slots) {
        // The copy keeps every field except the slot range; autoApply is carried over through
        // isAutoApply(), and an empty data map is swapped for the shared empty map.
        return new RangedItemConfig(itemType, id, materialString, name, lore, containsPAPI, enchanted, amount, modelData,
                slots, enabled, isAutoApply(), data.isEmpty() ? Collections.emptyMap() : data, clickHandler, inheritsItemStack,
                setSound);
    }

    @NotNull
    @Override
    public SlotRange getRange() {
        return slots;
    }

    /**
     * Final so subclasses cannot make isAutoApply() disagree with the autoApply flag the constructor
     * stored.
     */
    @Override
    public final boolean isAutoApply() {
        return autoApply;
    }
}
