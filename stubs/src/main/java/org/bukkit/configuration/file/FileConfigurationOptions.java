// Stand-in for the server API's file configuration options (org.bukkit.configuration.file.FileConfigurationOptions); written from its callers.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private String header;

    public String header() {
        return header;
    }

    public FileConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }
}
