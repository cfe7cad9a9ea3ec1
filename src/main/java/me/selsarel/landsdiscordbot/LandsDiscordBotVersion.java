package me.selsarel.landsdiscordbot;

import me.selsarel.landsdiscordbot.core.version.model.ColorPatterns;

public class LandsDiscordBotVersion extends ColorPatterns {

    public LandsDiscordBotVersion(final ColorPatterns.ModuleIdentifier identifier) {
        // Passes the identifier's own name as the second constructor argument.
        super(identifier, identifier.getName());
    }

}
