package me.selsarel.landsdiscordbot.util;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.entity.EntityType;

public class MaterialSets {

    public static final Set<Material> chestTypes = new HashSet<>();
    public static final Set<Material> furnaceTypes = new HashSet<>();
    public static final Set<Material> brewingIngredients = new HashSet<>();
    public static final Set<Material> dyes = new HashSet<>();
    public static final Set<Material> nonSolidBlocks = new HashSet<>();
    public static final Set<Material> pottedPlants = new HashSet<>();
    public static final Set<Material> growableBlocks = new HashSet<>();
    public static final Set<Material> candleCakes = new HashSet<>();

    public static final Set<EntityType> hostileMobs = new HashSet<>();
    public static final Set<EntityType> passiveMobs = new HashSet<>();

    private MaterialSets() {
    }

    public static void populateSets() {
        // ###########
        // Containers
        // ###########
        for (String type : new String[]{
                "CHEST", "TRAPPED_CHEST", "ENDER_CHEST"
        }) {
            try {
                chestTypes.add(Material.valueOf(type));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // ###########
        // Furnace
        // ###########
        for (String type : new String[]{
                "FURNACE", "BLAST_FURNACE", "SMOKER"
        }) {
            try {
                furnaceTypes.add(Material.valueOf(type));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // ###########
        // Brewing Ingredients
        // ###########
        for (String type : new String[]{
                "NETHER_WART", "REDSTONE", "GLOWSTONE_DUST", "FERMENTED_SPIDER_EYE", "GUNPOWDER", "DRAGON_BREATH"
        }) {
            try {
                brewingIngredients.add(Material.valueOf(type));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // ###########
        // Dyes
        // ###########
        for (String type : new String[]{
                "INK_SAC", "GLOW_INK_SAC", "BLACK_DYE", "BLUE_DYE", "RED_DYE", "BROWN_DYE", "CYAN_DYE",
                "GRAY_DYE", "GREEN_DYE", "LIGHT_BLUE_DYE", "LIGHT_GRAY_DYE", "WHITE_DYE", "ORANGE_DYE",
                "MAGENTA_DYE", "YELLOW_DYE", "LIME_DYE", "PINK_DYE", "PURPLE_DYE"
        }) {
            try {
                dyes.add(Material.valueOf(type));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // ###########
        // Non-solid Blocks
        // ###########
        try {
            nonSolidBlocks.addAll(Tag.FLOWERS.getValues());
        } catch (Throwable ignored) {
        }

        for (String type : new String[]{
                "AIR", "CAVE_AIR", "VOID_AIR", "FERN", "LARGE_FERN", "VINE"
        }) {
            try {
                nonSolidBlocks.add(Material.valueOf(type));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // ###########
        // Pots
        // ###########
        for (Material material : Material.values()) {
            if (material.toString().startsWith("POTTED_")) {
                pottedPlants.add(material);
            }
        }

        // ###########
        // Growable
        // ###########
        try {
            growableBlocks.addAll(Tag.CROPS.getValues());
        } catch (Throwable ignored) {
        }

        try {
            growableBlocks.addAll(Tag.SAPLINGS.getValues());
        } catch (Throwable ignored) {
        }

        for (String s : new String[]{"SWEET_BERRIES", "CACTUS", "SUGAR_CANE", "NETHER_WART", "COCOA_BEANS", "BROWN_MUSHROOM", "RED_MUSHROOM", "VINE", "TWISTING_VINES", "WEEPING_VINES", "WEEPING_VINES_PLANT", "GLOW_LICHEN", "MANGROVE_PROPAGULE"}) {
            try {
                growableBlocks.add(Material.valueOf(s));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // ###########
        // Candle Cakes
        // ###########
        addMaterials(candleCakes, "BLACK_CANDLE_CAKE", "BLUE_CANDLE_CAKE", "BROWN_CANDLE_CAKE", "CAKE", "CANDLE_CAKE",
                "CYAN_CANDLE_CAKE", "GRAY_CANDLE_CAKE", "GREEN_CANDLE_CAKE", "LIGHT_BLUE_CANDLE_CAKE",
                "LIGHT_GRAY_CANDLE_CAKE", "LIME_CANDLE_CAKE", "MAGENTA_CANDLE_CAKE",
                "ORANGE_CANDLE_CAKE", "PINK_CANDLE_CAKE", "PURPLE_CANDLE_CAKE",
                "RED_CANDLE_CAKE", "WHITE_CANDLE_CAKE", "YELLOW_CANDLE_CAKE");


        // ###########
        // Hostile mobs
        // ###########
        addEntityTypes(hostileMobs, "BLAZE", "CAVE_SPIDER", "CREEPER", "CREEPER", "DROWNED", "ELDER_GUARDIAN", "ENDER_DRAGON", "ENDERMAN", "ENDERMITE", "EVOKER", "GHAST", "GIANT", "GUARDIAN", "HUSK", "ILLUSIONER", "MAGMA_CUBE", "PHANTOM", "PIG_ZOMBIE", "PILLAGER", "RAVAGER", "SHULKER", "SILVERFISH", "SKELETON", "SKELETON_HORSE", "SLIME", "SPIDER", "STRAY", "VEX", "VINDICATOR", "WITCH", "WITHER", "WITHER_SKELETON", "ZOMBIE", "ZOMBIE_HORSE", "ZOMBIE_VILLAGER", "PIGLIN", "PIGLIN_BRUTE", "ZOMBIFIED_PIGLIN", "HOGLIN", "WARDEN", "IRON_GOLEM");

        // ###########
        // Passive mobs
        // ###########
        addEntityTypes(passiveMobs, "BAT", "CAT", "CHICKEN", "COD", "COW", "DOLPHIN", "DONKEY", "FOX", "HORSE", "LLAMA", "MULE", "MUSHROOM_COW", "OCELOT", "PANDA", "PARROT", "PIG", "POLAR_BEAR", "PUFFERFISH", "RABBIT", "SALMON", "SHEEP", "SQUID", "TROPICAL_FISH", "TURTLE", "WOLF", "STRIDER", "SKELETON_HORSE", "ZOMBIE_HORSE", "BEE", "WANDERING_TRADER", "GOAT", "AXOLOTL", "GLOW_SQUID", "ALLAY", "FROG", "TADPOLE");
    }

    private static void addMaterials(Set<Material> set, String... arr) {
        for (String s : arr) {
            try {
                set.add(Material.valueOf(s));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static void addEntityTypes(Set<EntityType> set, String... arr) {
        for (String s : arr) {
            try {
                set.add(EntityType.valueOf(s));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
