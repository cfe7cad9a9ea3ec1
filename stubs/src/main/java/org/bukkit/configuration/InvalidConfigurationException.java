// Stand-in for the server API's configuration parse error (org.bukkit.configuration.InvalidConfigurationException); written from its callers.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
