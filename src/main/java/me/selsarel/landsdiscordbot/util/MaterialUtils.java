package me.selsarel.landsdiscordbot.util;

import java.util.logging.Handler;
import java.util.logging.Logger;

import me.selsarel.landsdiscordbot.core.PluginCore;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

public class MaterialUtils {

    /**
     * The material with that name in any case, or null; with warn set, an unknown name logs the
     * warning.
     */
    @Nullable
    public static Material findMaterial(String name, boolean warn, String warning) {
        try {
            return Material.valueOf(TextUtils.toUpper(name));
        } catch (IllegalArgumentException ex) {
            if (warn) {
                PluginCore.getInstance().logWarning(warning);
            }

            return null;
        }
    }

    // Takes the handlers off the plugin's logger.
    public static void removeLogHandler() {
        Logger logger = PluginCore.getInstance().getPlugin().getLogger();

        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
        }
    }
}
