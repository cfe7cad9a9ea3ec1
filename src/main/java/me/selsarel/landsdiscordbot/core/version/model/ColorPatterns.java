package me.selsarel.landsdiscordbot.core.version.model;

import org.bukkit.plugin.Plugin;

/**
 * The plugin's version module, given to the core: the module it belongs to and its name.
 */
public class ColorPatterns {
    private final ModuleIdentifier identifier;
    private final String name;

    public ColorPatterns(ModuleIdentifier identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    /**
     * Names a module by its plugin.
     */
    public static class ModuleIdentifier {
        private final String name;

        private ModuleIdentifier(String name) {
            this.name = name;
        }

        public static ModuleIdentifier create(Plugin plugin) {
            return new ModuleIdentifier(plugin.getName());
        }

        public String getName() {
            return name;
        }
    }
}
