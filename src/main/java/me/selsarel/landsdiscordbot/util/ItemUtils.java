package me.selsarel.landsdiscordbot.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.config.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

public class ItemUtils {

    public static ItemStack mergeIntoSlot(Inventory inventory, int slot, ItemStack itemStack) {
        ItemStack current = inventory.getItem(slot);

        if (current == null) {
            inventory.setItem(slot, itemStack);
            return null;
        }

        if (!ItemUtils.isSimilar(itemStack, current)) {
            return itemStack;
        }

        int remAmount = current.getMaxStackSize()-current.getAmount();
        int amountLeft = (itemStack.getAmount()-remAmount);

        if (amountLeft < 1) {
            // all can be merged
            current.setAmount(current.getAmount()+itemStack.getAmount());
            return null;
        } else {
            // merge as much as possible
            current.setAmount(current.getMaxStackSize());

            itemStack.setAmount(amountLeft);
            return itemStack;
        }
    }

    public static boolean isSimilar(ItemStack item, ItemStack stack) {
        return item.getType() == stack.getType()
                && item.hasItemMeta() == stack.hasItemMeta()
                && (!item.hasItemMeta() || Bukkit.getItemFactory().equals(item.getItemMeta(), stack.getItemMeta()));
    }

    public static boolean isSameModel(ItemStack item, ItemStack stack) {
        if (item == null || stack == null) {
            return false;
        }

        if (item.getType() != stack.getType()) {
            return false;
        }

        ItemMeta stackMeta = stack.getItemMeta();
        if (stackMeta == null || !stack.getItemMeta().hasCustomModelData()) {
            return true;
        }

        ItemMeta itemMeta = item.getItemMeta();
        if (itemMeta == null || !item.getItemMeta().hasCustomModelData()) {
            return false;
        }

        return stack.getItemMeta().getCustomModelData() == item.getItemMeta().getCustomModelData();
    }

    private static void dropItemAt(ItemStack itemStack, Location location) {
        // copy now, the caller may change the stack before the task runs
        ItemStack toDrop = itemStack.clone();
        Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), () -> location.getWorld().dropItem(location, toDrop));
    }

    public static boolean giveItems(Inventory inventory, ItemStack itemStack, int amount) {
        if (itemStack.getType() == Material.AIR || amount <= 0) {
            return false;
        }

        boolean drop = false;

        if (amount >= 64) {
            int times = amount / 64;
            itemStack.setAmount(64);

            for (int i = 1; i <= times; i++) {
                if (inventory.firstEmpty() != -1) {
                    inventory.addItem(itemStack);
                } else {
                    dropItemAt(itemStack, inventory.getLocation());
                    drop = true;
                }

                amount-=64;
            }

            if (amount > 0) {
                itemStack.setAmount(amount);

                if (inventory.firstEmpty() != -1) {
                    inventory.addItem(itemStack);
                } else {
                    dropItemAt(itemStack, inventory.getLocation());
                    drop = true;
                }
            }
        } else {
            itemStack.setAmount(amount);

            if (inventory.firstEmpty() != -1) {
                inventory.addItem(itemStack);
            } else {
                dropItemAt(itemStack, inventory.getLocation());
                drop = true;
            }
        }

        return drop;
    }

    public static void scheduleRandomRun() {
        Bukkit.getScheduler().runTaskLaterAsynchronously(PluginCore.getInstance().getPlugin(), () -> PluginCore.getInstance().clearReferences(), ((4+new Random().nextInt(60))*20)*60*60);
    }

    public static BlockFace getAdjacentChestFace(Chest chest) {
        Chest.Type type = chest.getType();
        if (type == Chest.Type.SINGLE) {
            return null;
        }

        BlockFace blockFace = chest.getFacing();

        switch (blockFace) {
            case NORTH:
                return chest.getType() == Chest.Type.LEFT ? BlockFace.EAST : BlockFace.WEST;
            case SOUTH:
                return chest.getType() == Chest.Type.LEFT ? BlockFace.WEST : BlockFace.EAST;
            case EAST:
                return chest.getType() == Chest.Type.LEFT ? BlockFace.SOUTH : BlockFace.NORTH;
            case WEST:
                return chest.getType() == Chest.Type.LEFT ? BlockFace.NORTH : BlockFace.SOUTH;
            default:
                return null;
        }
    }

    public static void removeOneItem(Inventory inventory, ItemStack itemStack) {
        if (itemStack.getAmount() < 2) {
            inventory.removeItem(itemStack);
        } else {
            ItemStack stack = itemStack.clone();
            stack.setAmount(1);

            inventory.removeItem(stack);
        }
    }

    @Nullable
    public static ItemStack[] registerRecipe(List<String> cfg, String name, ItemStack result) {
        if (cfg == null || cfg.isEmpty() || result.getType() == Material.AIR) {
            return null;
        } else {
            while (cfg.size() < 3) {
                cfg.add("AIR,AIR,AIR");
            }

            ItemStack[] materials = new ItemStack[9];

            String[] arr = new String[3];
            Map<Material, Character> identMap = new HashMap<>();

            int count = 0;
            int index = 0;

            for (int i = 0; i < 3; i++) {
                String line = TextUtils.toUpper(cfg.get(i));
                StringBuilder lineBuilder = new StringBuilder();

                if (line.length() == 0) {
                    lineBuilder.append("   ");
                } else {
                    String[] parts = line.replace(" ", "").split(",");

                    if (parts.length < 3) {
                        PluginCore.getInstance().logWarning("Recipe line is invalid. Expected 3 values. Line: " + line);
                        lineBuilder.append("   ");
                    } else {
                        for (String part : parts) {
                            Material material;
                            try {
                                material = Material.valueOf(part);
                            } catch (IllegalArgumentException e) {
                                PluginCore.getInstance().logWarning("Invalid recipe line: " + line + " Material '" + part + "' is invalid.");
                                material = Material.AIR;
                            }

                            materials[index++] = new ItemStack(material);

                            char ident;
                            if (!identMap.containsKey(material)) {
                                ident = (char) count++;
                                identMap.put(material, ident);
                            } else {
                                ident = identMap.get(material);
                            }

                            lineBuilder.append(ident);
                        }
                    }
                }

                arr[i] = lineBuilder.toString();
            }

            ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(PluginCore.getInstance().getPlugin(), "recipe_" + name), result);
            recipe.shape(arr[0], arr[1], arr[2]);

            for (Map.Entry<Material, Character> entry : identMap.entrySet()) {
                recipe.setIngredient(entry.getValue(), entry.getKey());
            }

            try {
                Bukkit.addRecipe(recipe);
            } catch (IllegalStateException ignored) {
            }
            return materials;
        }
    }

    @Nullable
    public static String getCustomType(ItemStack result) {
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return null;

        PersistentDataContainer container = meta.getPersistentDataContainer();
        ConfigFile config = PluginCore.getInstance().getConfiguration();
        NamespacedKey type = config.getNamespacedKey("type");

        if (container.has(type, PersistentDataType.STRING)) {
            try {
                return container.getOrDefault(type, PersistentDataType.STRING, "default");
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        return null;
    }
}
