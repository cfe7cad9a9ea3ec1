/*
 * Version module for this plugin; it reuses the identifier's own name as the module name.
 */
package me.selsarel.landsdiscordbot;

import me.selsarel.landsdiscordbot.core.version.model.VersionModule;

public class LandsDiscordBotVersion extends VersionModule {

    public LandsDiscordBotVersion(final VersionModule.ModuleIdentifier identifier) {
        super(identifier, identifier.getName());
    }

}
