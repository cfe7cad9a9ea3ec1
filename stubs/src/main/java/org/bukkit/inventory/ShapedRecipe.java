// Stand-in for the server API's shaped recipe (org.bukkit.inventory.ShapedRecipe); written from its callers.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    public ShapedRecipe(NamespacedKey key, ItemStack result) {
    }

    public ShapedRecipe shape(String... shape) {
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        return this;
    }
}
