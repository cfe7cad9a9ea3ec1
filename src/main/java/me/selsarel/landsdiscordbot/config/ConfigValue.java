package me.selsarel.landsdiscordbot.config;

/**
 * A config option and its value.
 */
public class ConfigValue {
    public final String key;
    public final Object value;

    public ConfigValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
