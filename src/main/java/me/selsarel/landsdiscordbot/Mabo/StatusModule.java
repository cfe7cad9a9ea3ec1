package me.selsarel.landsdiscordbot.Mabo;

import me.selsarel.landsdiscordbot.core.version.model.ColorPatterns;

public class StatusModule extends ColorPatterns {

    public StatusModule(final ColorPatterns.ModuleIdentifier identifier) {
        // Passes the identifier's own name as the second constructor argument.
        super(identifier, identifier.getName());
    }

}
