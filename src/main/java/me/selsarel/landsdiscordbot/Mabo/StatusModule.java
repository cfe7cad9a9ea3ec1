package me.selsarel.landsdiscordbot.Mabo;

import me.selsarel.landsdiscordbot.core.version.model.VersionModule;

public class StatusModule extends VersionModule {

    public StatusModule(final VersionModule.ModuleIdentifier identifier) {
        // Passes the identifier's own name as the second constructor argument.
        super(identifier, identifier.getName());
    }

}
