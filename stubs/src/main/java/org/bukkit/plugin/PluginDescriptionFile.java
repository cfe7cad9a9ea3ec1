// Stand-in for the server API's plugin.yml reader (org.bukkit.plugin.PluginDescriptionFile); written from its callers.
package org.bukkit.plugin;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;
    private final List<Permission> permissions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        this.name = String.valueOf(map.get("name"));
        this.main = (String) map.get("main");
        this.version = String.valueOf(map.get("version"));
        this.depend = list(map.get("depend"));
        this.softDepend = list(map.get("softdepend"));
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) map.get("commands");
        this.commands = commands == null ? Collections.emptyMap() : commands;
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) map.get("permissions");
        if (perms != null) {
            perms.forEach((permName, body) -> {
                Map<String, Object> data = body == null ? Collections.emptyMap() : body;
                Map<String, Boolean> children = new LinkedHashMap<>();
                if (data.get("children") instanceof Map) ((Map<String, Object>) data.get("children")).forEach((k, v) -> children.put(k, Boolean.TRUE.equals(v)));
                permissions.add(new Permission(permName, PermissionDefault.of(data.get("default")), children));
            });
        }
    }

    /** A built-in plugin's description, without plugin.yml. */
    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.depend = Collections.emptyList();
        this.softDepend = Collections.emptyList();
        this.commands = Collections.emptyMap();
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Object value) {
        if (value == null) return Collections.emptyList();
        if (value instanceof List) return (List<String>) value;
        return Collections.singletonList(String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }
}
