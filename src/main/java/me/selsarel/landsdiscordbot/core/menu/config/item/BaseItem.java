/*
 * Shared base for configured menu items. The constructor resolves the material into a template
 * ItemStack once, and build clones that template (or a caller-supplied stack when
 * inheritsItemStack is set) for each display. build then fills the name and lore from parallel
 * placeholder and value arrays, and can expand one list placeholder into several lore lines. A
 * data map, read and written through lowercased keys, holds extra per-item settings behind typed
 * getters. enabled starts from configuration, is turned off when the material cannot be used, and
 * can be toggled later through setEnabled.
 */
package me.selsarel.landsdiscordbot.core.menu.config.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.ItemUtils;
import me.selsarel.landsdiscordbot.util.MaterialUtils;
import me.selsarel.landsdiscordbot.util.TextUtils;
import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseItem {
    public final String id;
    public final String name;
    public final List<String> lore;
    public final boolean containsPAPI;
    public final ItemType itemType;
    public final boolean enchanted;
    public final int amount;
    @Nullable
    public final Integer modelData;
    public final Object[] setSound;
    protected final Map<String, Object> data;
    protected final boolean inheritsItemStack;
    @NotNull
    protected final String materialString;
    @NotNull
    public ItemStack itemStack;
    protected boolean enabled;

    public BaseItem(@NotNull final ItemType itemType, final String id, @NotNull final String materialString, @NotNull final String name, @NotNull final List<String> lore, final boolean containsPAPI, final boolean enchanted, final int amount, @Nullable final Integer modelData, final boolean enabled, @Nullable final Map<String, Object> data, final boolean inheritsItemStack, final Object[] setSound) {
        this.itemType = itemType;
        this.inheritsItemStack = inheritsItemStack;
        this.containsPAPI = containsPAPI;
        this.id = id;
        this.enchanted = enchanted;
        this.amount = amount;
        this.modelData = modelData;
        this.name = name;
        this.lore = lore;
        // A null data map becomes an empty immutable map, so the getters find no entries and
        // return their defaults.
        this.data = data == null ? Collections.emptyMap() : data;
        this.enabled = enabled;
        this.materialString = materialString;
        this.setSound = setSound;
        // short strings are material names; invalid or air materials disable the item
        if (!inheritsItemStack && materialString.length() < 30) {
            Material material = MaterialUtils.findMaterial(materialString, true, "Invalid material: " + materialString);
            if (material == null || material.isAir()) {
                this.enabled = false;
                // The early return skips applyMeta, so this stone placeholder gets no glow, model
                // data or flags.
                this.itemStack = new ItemStack(Material.STONE);
                return;
            }
        }
        // There are three cases. Inherited items keep a stone placeholder because build uses the
        // caller's stack instead. Strings under 30 characters are looked up again as a material,
        // which was already checked above. Longer strings are passed to
        // ItemUtils.createItemOrHead.
        this.itemStack = inheritsItemStack ? new ItemStack(Material.STONE) : materialString.length() < 30 ? new ItemStack(Objects.requireNonNull(MaterialUtils.findMaterial(materialString, true, "Invalid material: " + materialString), "material cant be null")) : ItemUtils.createItemOrHead(materialString);
        // Meta is applied once to the template, so every clone made in build already carries the
        // glow, the model data and all item flags.
        this.itemStack.setItemMeta(this.applyMeta(this.itemStack));
    }

    // replaces a list placeholder with one lore line per value, aligned under the first one
    public static void applyLoreVariables(final List<String> lore, final String placeholder, @Nullable final List<String> values) {
        // With no values, every occurrence in every line is replaced by the GUI manager's general
        // "none" value, and no lines are added.
        if (values == null || values.isEmpty()) {
            if (!lore.isEmpty()) {
                for (int i = 0; i < lore.size(); ++i) {
                    lore.set(i, StringUtils.replace(lore.get(i), placeholder, PluginCore.getInstance().getGuiManager().getGeneralValue("none")));
                }
            }
        } else {
            for (int i = 0; i < lore.size(); ++i) {
                final String line = lore.get(i);
                final int index = line.indexOf(placeholder);
                if (index != -1) {
                    final List<String> vv = new ArrayList<>();
                    // The raw prefix keeps colour codes for the first value, while later lines are
                    // indented with spaces only. Example: "§7Members: {list}" with values A and B
                    // gives "§7Members: A" and then nine spaces plus "B", because the placeholder
                    // sits at column 9 once colours are stripped.
                    String whiteSpaces = line.substring(0, index);
                    // Removing the line drops any text after the placeholder, and the lore list
                    // must be mutable.
                    lore.remove(i);
                    vv.add(whiteSpaces + values.get(0));
                    whiteSpaces = StringUtils.repeat(" ", ChatColor.stripColor(line).indexOf(placeholder));
                    for (int in = 1; in < values.size(); ++in) {
                        vv.add(whiteSpaces + values.get(in));
                    }
                    lore.addAll(i, vv);
                    // Only the first line that contains the placeholder is expanded, and the break
                    // keeps the loop from rescanning the inserted lines.
                    break;
                }
            }
        }
    }

    public ItemStack build(@Nullable ItemStack itemStack, @Nullable String[] placeholders, String[] values, @Nullable String listPlaceholder, @Nullable List<String> valueList) {
        ItemMeta itemMeta;
        // Inherited items clone the caller's stack so the original is untouched, then add this
        // item's meta on top while keeping that stack's amount.
        if (itemStack != null && this.inheritsItemStack) {
            itemStack = itemStack.clone();
            itemMeta = this.applyMeta(itemStack);
        } else {
            itemStack = this.itemStack.clone();
            itemStack.setAmount(this.amount);
            itemMeta = itemStack.getItemMeta();
        }
        if (itemMeta != null) {
            List<String> lore;
            if (placeholders != null) {
                // replaceEach matches placeholders to values by index and needs both arrays to be
                // the same length, or commons-lang throws IllegalArgumentException.
                itemMeta.setDisplayName(StringUtils.replaceEach(this.name, placeholders, values));
                lore = new ArrayList<>();
                for (final String line : this.lore) {
                    lore.add(StringUtils.replaceEach(line, placeholders, values));
                }
                itemMeta.setLore(lore);
            } else {
                itemMeta.setDisplayName(this.name);
                // Without placeholders the field list itself is set, unless the list-placeholder
                // branch below copies it first.
                lore = this.lore;
            }
            if (listPlaceholder != null) {
                if (placeholders == null) {
                    // applyLoreVariables edits in place, so the field list is copied to keep the
                    // template lore unchanged between builds.
                    lore = new ArrayList<>(this.lore);
                }
                applyLoreVariables(lore, listPlaceholder, valueList);
            }
            itemMeta.setLore(lore);
        }
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Returns the live map rather than a copy, so changes are seen by every getter.
     */
    public final Map<String, Object> getData() {
        return this.data;
    }

    public final double getDouble(@NotNull final String id) {
        final Object o = this.data.get(TextUtils.toLower(id));
        if (o == null) {
            return 0;
        }
        // Stored values must be Double or Integer. An Integer is widened, and any other type
        // throws ClassCastException.
        return o instanceof Double ? (Double) o : (Integer) o;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final int getInt(final String id) {
        final Object o = this.data.get(TextUtils.toLower(id));
        if (o == null) {
            return 0;
        }
        // A Double is truncated toward zero, so 2.9 yields 2.
        return o instanceof Integer ? (Integer) o : ((Double) o).intValue();
    }

    @NotNull
    public abstract SlotRange getRange();

    public final String getString(final String id) {
        // A missing key yields the empty string, and any other value is turned into text with
        // toString.
        return this.data.getOrDefault(TextUtils.toLower(id), "").toString();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    // setSound holds the sound, volume and pitch
    public final void playSound(final Player player) {
        if (this.setSound[0] != null) {
            // Volume and pitch must be boxed Float values, because casting an Object to float
            // unboxes through Float.
            player.playSound(player.getLocation(), (Sound) this.setSound[0], (float) this.setSound[1], (float) this.setSound[2]);
        }
    }

    public final void setData(@NotNull final String id, @NotNull final Object object) {
        this.data.put(TextUtils.toLower(id), object);
    }

    @Nullable
    private ItemMeta applyMeta(final ItemStack itemStack) {
        final ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null) {
            if (this.enchanted) {
                ItemUtils.addGlow(itemMeta);
            }
            // A null modelData clears any custom model data.
            itemMeta.setCustomModelData(this.modelData);
            itemMeta.addItemFlags(ItemFlag.values());
        }
        return itemMeta;
    }

    private ItemStack applyMetaTo(final ItemStack itemStack) {
        itemStack.setItemMeta(this.applyMeta(itemStack));
        return itemStack;
    }
}
