package me.selsarel.landsdiscordbot.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Appends lines to changelog.txt in the plugin's folder.
 */
public final class ChangelogWriter {

    private ChangelogWriter() {
    }

    public static void append(Plugin plugin, String... lines) {
        plugin.getDataFolder().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(plugin.getDataFolder(), "changelog.txt"), true), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line + System.lineSeparator());
            }
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to write changelog.txt", e);
        }
    }
}
