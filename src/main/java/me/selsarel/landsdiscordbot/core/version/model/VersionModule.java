package me.selsarel.landsdiscordbot.core.version.model;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

/**
 * The plugin's version module, given to the core: the module it belongs to and its name.
 */
public class VersionModule {
    private final ModuleIdentifier identifier;
    private final String name;

    public VersionModule(ModuleIdentifier identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    /**
     * Throws when the server's command API cannot give a command aliases at runtime.
     */
    public void verifyAliasSupport() throws NoSuchMethodException {
        Command.class.getMethod("setAliases", List.class);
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
