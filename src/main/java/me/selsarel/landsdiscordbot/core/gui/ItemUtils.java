/*
 * Static helpers for building and reading menu item stacks. createItemOrHead turns a string into
 * either a material item or a textured player head, and getMaterialOrTexture reads the same string
 * form back from a stack. wrapText and wrapLore break text into lore lines and carry the last
 * colour codes onto each new line. addGlow, addGlowToItem and createFlaggedItem change item meta:
 * they add an enchantment or apply every item flag.
 */
package me.selsarel.landsdiscordbot.core.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.selsarel.landsdiscordbot.util.TextUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemUtils {

    public static void addGlow(ItemMeta itemMeta) {
        // The final true ignores the enchantment's normal level limit, so level 70 is accepted as
        // given.
        itemMeta.addEnchant(Enchantment.WATER_WORKER, 70, true);
    }

    public static ItemStack addGlowToItem(ItemStack itemStack) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        // The meta is a copy, so it must be written back with setItemMeta or the enchantment is
        // lost.
        itemMeta.addEnchant(Enchantment.WATER_WORKER, 70, true);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    @NotNull
    public static ItemStack createItemOrHead(String texture) {
        try {
            // Names are matched after upper-casing, so "stone" resolves to STONE; any unknown name
            // throws and falls through to the head branch.
            final Material material = Material.valueOf(TextUtils.toUpper(texture));
            return new ItemStack(material);
        } catch (IllegalArgumentException ignored) {
        }

        // Not a material name: use the value as a head texture
        final ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        final SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        // A random UUID gives each head its own profile; only the "textures" property carries the
        // skin.
        final GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", texture));

        try {
            // SkullMeta exposes no setter for a raw profile, so the implementation's private
            // "profile" field is set by reflection. If that fails, the stack trace is printed and
            // a plain head is returned.
            final Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        }
        catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
        head.setItemMeta(headMeta);
        return head;
    }

    public static List<String> wrapText(String input, final int maxLength) {
        final List<String> lore = new ArrayList<>();
        // Index of the line being filled; it becomes 0 when the first word creates the first line.
        int current = -1;
        @NotNull String lastColor = "";
        for (String line : input.split(" ")) {
            String startWhiteSpaces = "";
            // Each leading whitespace character of a token (such as a tab) becomes one space at
            // the start of a new line.
            for (char c : line.toCharArray()) {
                if (Character.isWhitespace(c)) {
                    startWhiteSpaces += " ";
                } else {
                    break;
                }
            }

            line = line.trim();
            // The check leaves out the joining space. With maxLength 10 and "aaaa bbbb cc":
            // "aaaa", then 4+4=8 gives "aaaa bbbb" (length 9), then 9+2=11 > 10 starts a new line
            // "cc".
            if (lore.isEmpty() || lore.get(current).length() + line.length() > maxLength) {
                lore.add(lastColor + startWhiteSpaces + line);
                current++;
            } else {
                lore.set(current, lore.get(current) + " " + line);
            }

            // Only non-empty colour results replace lastColor, so a colour stays in force across
            // words without codes until a new one appears.
            String lineColors = ChatColor.getLastColors(line);
            if (!lineColors.isEmpty()) {
                lastColor = lineColors;
            }
        }
        return lore;
    }

    @NotNull
    public static String getMaterialOrTexture(final ItemStack itemStack) {
        // A null stack reports the head material name, the same value createItemOrHead would turn
        // into a plain head.
        if (itemStack == null) {
            return Material.PLAYER_HEAD.toString();
        }
        if (itemStack.getType() != Material.PLAYER_HEAD) {
            return itemStack.getType().toString();
        }
        final SkullMeta headMeta = (SkullMeta)itemStack.getItemMeta();
        try {
            final Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            final GameProfile profile = (GameProfile) profileField.get(headMeta);
            // A head with no profile or no textures property is reported by its material name.
            if (profile == null || profile.getProperties().get("textures").isEmpty()) {
                return itemStack.getType().toString();
            }
            return profile.getProperties().get("textures").iterator().next().getValue();
        }
        catch (final NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return itemStack.getType().toString();
    }

    public static List<String> wrapLore(final List<String> oldLore, final int maxLength) {
        final List<String> lore = new ArrayList<>();
        for (String line : oldLore) {
            line = TextUtils.normalizeColors(line);
            // Lines are measured after colour normalisation, so colour codes count toward
            // maxLength.
            if (line.length() <= maxLength) {
                lore.add(line);
            } else {
                final StringBuilder first = new StringBuilder();
                final StringBuilder second = new StringBuilder();
                boolean isNext = false;
                for (String word : line.split(" ")) {
                    word = word.replace(" ", "");
                    // Words go to the first line while its length, trailing space included, is at
                    // most maxLength; after that every word goes to the second line. With
                    // maxLength 5, "abc defg hi" gives "abc defg " and "hi ". So the first line
                    // can overrun by one word, and the second line is never split again.
                    if (first.length() <= maxLength && !isNext) {
                        if (first.length() != 0) {
                            first.append(word).append(" ");
                        } else if (line.startsWith(" ")) {
                            first.append(" ").append(word).append(" ");
                        } else {
                            first.append(word).append(" ");
                        }
                    } else {
                        isNext = true;
                        if (second.length() != 0) {
                            second.append(word).append(" ");
                        } else {
                            // The second line starts with the colours in force at the end of the
                            // first, so the split does not reset the colour.
                            second.append(ChatColor.getLastColors(first.toString())).append(word).append(" ");
                        }
                    }
                }
                lore.add(first.toString());
                final String sec = second.toString();
                if (sec.length() != 0) {
                    lore.add(sec);
                }
            }
        }
        return lore;
    }

    @Nullable
    public static ItemStack createFlaggedItem(final String mat) {
        final ItemStack itemStack;

        try {
            itemStack = new ItemStack(Material.valueOf(TextUtils.toUpper(mat)));
        } catch (IllegalArgumentException e) {
            // Unknown material names give null instead of throwing, so callers must check the
            // result.
            return null;
        }
        final ItemMeta itemMeta = itemStack.getItemMeta();
        // Every ItemFlag is applied, so the tooltip hides whatever these flags cover, such as
        // enchantments and attributes.
        itemMeta.addItemFlags(ItemFlag.values());
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
}
