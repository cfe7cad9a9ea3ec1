// Stand-in for the server API's in-memory configuration (org.bukkit.configuration.MemoryConfiguration); written from its callers.
package org.bukkit.configuration;

import org.bukkit.configuration.file.FileConfigurationOptions;

public class MemoryConfiguration extends MemorySection {
    protected MemoryConfiguration defaults;
    protected FileConfigurationOptions options;

    public MemoryConfiguration() {
    }

    public void setDefaults(MemoryConfiguration defaults) {
        this.defaults = defaults;
    }

    public MemoryConfiguration getDefaults() {
        return defaults;
    }

    public FileConfigurationOptions options() {
        if (options == null) options = new FileConfigurationOptions();
        return options;
    }
}
