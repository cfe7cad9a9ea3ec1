// Stand-in for the server API's enchantment (org.bukkit.enchantments.Enchantment); written from its callers.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment WATER_WORKER = new Enchantment();
}
