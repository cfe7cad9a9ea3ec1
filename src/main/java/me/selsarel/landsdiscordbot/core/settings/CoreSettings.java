package me.selsarel.landsdiscordbot.core.settings;

import org.jetbrains.annotations.NotNull;

/**
 * Settings the plugin gives the core.
 */
public abstract class CoreSettings {

    /**
     * The plugin's resource id, used by the update check.
     */
    @NotNull
    public abstract String getPluginId();

    public abstract boolean useHolograms();
}
