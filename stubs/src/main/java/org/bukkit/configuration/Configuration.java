// Stand-in for the server API's configuration root (org.bukkit.configuration.Configuration); written from its callers.
package org.bukkit.configuration;

import java.util.Map;

public interface Configuration extends ConfigurationSection {
    void addDefaults(Map<String, Object> defaults);

    void setDefaults(Configuration defaults);

    Configuration getDefaults();
}
