// Stand-in launcher: plays the server (loads the plugins from plugin.yml, runs the tick loop, reads the console).
package standin.launcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

/**
 * Starts the Discord stand-in, loads the built-in stand-in plugins and the plugin jars into a server
 * folder ({@code server/plugins/<name>}), calls onLoad and onEnable on the main thread and runs the
 * tick loop. Console lines: {@code join <player>}, {@code quit <player>}, {@code as <player> <command>},
 * {@code op <player>}, {@code stop}; any other line goes to a word registered with {@link Console},
 * else it is a console command.
 */
public final class Launcher {
    /** Built-in stand-in plugins: name, version, class; loaded when the class is on the classpath. */
    private static final String[][] BUILT_INS = {
            {"Lands", "1.0", "standin.lands.LandsStandIn"},
            {"DiscordSRV", "1.0", "github.scarsz.discordsrv.DiscordSRV"},
    };

    private final Path serverFolder;
    private final StandInServer server = new StandInServer();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private volatile boolean stopped;

    private Launcher(Path serverFolder) {
        this.serverFolder = serverFolder;
        Bukkit.setServer(server);
    }

    /** {@code [--discordsrv] [--without-lands] <pluginJar>...}; the server folder is {@code server/} in the working directory. */
    public static void main(String[] args) throws Exception {
        boolean discordSRV = false;
        boolean lands = true;
        Map<PluginDescriptionFile, ClassLoader> jars = new LinkedHashMap<>();
        // Classes come from one loader over all the jars, so a plugin sees those it depends on;
        // each jar's own loader finds its resources (plugin.yml, config.yml) first.
        List<URL> urls = new ArrayList<>();
        for (String arg : args) if (!arg.startsWith("--")) urls.add(new File(arg).toURI().toURL());
        URLClassLoader shared = new URLClassLoader(urls.toArray(new URL[0]), Launcher.class.getClassLoader());
        for (String arg : args) {
            if (arg.equals("--discordsrv")) {
                discordSRV = true;
                continue;
            }
            if (arg.equals("--without-lands")) {
                lands = false;
                continue;
            }
            File jar = new File(arg);
            try (JarFile file = new JarFile(jar); InputStream yml = file.getInputStream(file.getEntry("plugin.yml"))) {
                jars.put(new PluginDescriptionFile(yml), new URLClassLoader(new URL[]{jar.toURI().toURL()}, shared));
            } catch (Exception e) {
                Console.print("[server] Could not load " + arg + ": " + e);
            }
        }
        Launcher launcher = new Launcher(Paths.get("server"));
        launcher.boot(discordSRV, lands, jars);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !launcher.stopped && (line = in.readLine()) != null; ) launcher.command(line);
        launcher.stop();
        System.exit(0);
    }

    /**
     * In-process start for tests: the plugin under test is the one whose plugin.yml is on the
     * classpath, loaded by the launcher's own class loader. Returns once every plugin is enabled.
     */
    public static Launcher start(Path serverFolder, boolean discordSRV) {
        ClassLoader loader = Launcher.class.getClassLoader();
        Map<PluginDescriptionFile, ClassLoader> jars = new LinkedHashMap<>();
        try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
            if (yml == null) throw new IllegalStateException("No plugin.yml on the classpath");
            jars.put(new PluginDescriptionFile(yml), loader);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        Launcher launcher = new Launcher(serverFolder);
        launcher.boot(discordSRV, true, jars);
        return launcher;
    }

    private void boot(boolean discordSRV, boolean lands, Map<PluginDescriptionFile, ClassLoader> jars) {
        callStatic("standin.discord.DiscordStandIn", "start");
        server.scheduler.start();
        server.scheduler.callOnMain(() -> {
            Map<PluginDescriptionFile, ClassLoader> all = new LinkedHashMap<>();
            for (String[] builtIn : BUILT_INS) {
                if (builtIn[0].equals("DiscordSRV") ? !discordSRV : !lands) continue;
                try {
                    Class.forName(builtIn[2], false, Launcher.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                all.put(new PluginDescriptionFile(builtIn[0], builtIn[1], builtIn[2]), Launcher.class.getClassLoader());
            }
            all.putAll(jars);
            for (PluginDescriptionFile description : inDependOrder(all.keySet())) load(description, all.get(description));
            for (JavaPlugin plugin : plugins) {
                try {
                    plugin.onLoad();
                } catch (Throwable e) {
                    plugin.getLogger().log(java.util.logging.Level.SEVERE, "Error occurred while loading " + plugin.getName(), e);
                }
            }
            for (JavaPlugin plugin : plugins) {
                for (PluginCommand command : plugin.getCommands()) server.getCommandMap().register(plugin.getName(), command);
                server.pluginManager.enablePlugin(plugin);
            }
            Console.print("[server] Done. Lines: join <player>, quit <player>, as <player> <command>, op <player>, stop, or a console command");
        });
    }

    /** Plugins after those they depend on (depend and softdepend); a missing hard dependency is only warned of. */
    private static List<PluginDescriptionFile> inDependOrder(java.util.Collection<PluginDescriptionFile> descriptions) {
        Map<String, PluginDescriptionFile> byName = new LinkedHashMap<>();
        for (PluginDescriptionFile description : descriptions) byName.put(description.getName(), description);
        List<PluginDescriptionFile> ordered = new ArrayList<>();
        for (PluginDescriptionFile description : descriptions) addAfterDepends(description, byName, ordered, new ArrayList<>());
        return ordered;
    }

    private static void addAfterDepends(PluginDescriptionFile description, Map<String, PluginDescriptionFile> byName, List<PluginDescriptionFile> ordered, List<String> path) {
        if (ordered.contains(description) || path.contains(description.getName())) return;
        path.add(description.getName());
        for (String depend : description.getDepend()) {
            if (byName.containsKey(depend)) addAfterDepends(byName.get(depend), byName, ordered, path);
            else Console.print("[WARNING] " + description.getName() + " depends on " + depend + ", which is not installed");
        }
        for (String depend : description.getSoftDepend()) {
            if (byName.containsKey(depend)) addAfterDepends(byName.get(depend), byName, ordered, path);
        }
        ordered.add(description);
    }

    private void load(PluginDescriptionFile description, ClassLoader loader) {
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            File dataFolder = serverFolder.resolve("plugins").resolve(description.getName()).toFile();
            plugin.init(description, dataFolder, StandInServer.logger(description.getName(), description.getName()), loader);
            plugin.getLogger().info("Loading " + description.getName() + " v" + description.getVersion());
            server.pluginManager.add(plugin);
            plugins.add(plugin);
        } catch (Throwable e) {
            Console.print("[SEVERE] Could not load plugin " + description.getName() + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    /** Runs one console line on the main thread, as the standard input reader does; returns when done. */
    public void command(String line) {
        server.scheduler.callOnMain(() -> {
            try {
                run(line.trim());
            } catch (Throwable e) {
                Console.print("[server] The line failed: " + e);
                e.printStackTrace(System.out);
            }
        });
    }

    private void run(String line) {
        if (line.isEmpty()) return;
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "stop":
                stop();
                return;
            case "join":
                if (words.length > 1) {
                    join(words[1]);
                    return;
                }
                break;
            case "quit":
                if (words.length > 1) {
                    quit(words[1]);
                    return;
                }
                break;
            case "op":
                if (words.length > 1) {
                    server.player(words[1]).op = true;
                    Console.print("[server] Made " + words[1] + " a server operator");
                    return;
                }
                break;
            case "as":
                if (words.length > 2) {
                    StandInPlayer player = (StandInPlayer) server.getPlayerExact(words[1]);
                    if (player == null) Console.print("[server] " + words[1] + " is not online");
                    else player.performCommand(stripSlash(words[2]));
                    return;
                }
                break;
            default:
        }
        if (Console.handle(line)) return;
        server.dispatchCommand(server.getConsoleSender(), stripSlash(line));
    }

    private static String stripSlash(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }

    private void join(String name) {
        StandInPlayer player = server.player(name);
        if (player.online) {
            Console.print("[server] " + player.getName() + " is already online");
            return;
        }
        player.online = true;
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + player.getName() + " joined the game");
        server.pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) Console.print("[server] " + ChatColor.stripColor(event.getJoinMessage()));
    }

    private void quit(String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayerExact(name);
        if (player == null) {
            Console.print("[server] " + name + " is not online");
            return;
        }
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        server.pluginManager.callEvent(event);
        player.online = false;
        player.lastPlayed = System.currentTimeMillis();
        if (event.getQuitMessage() != null) Console.print("[server] " + ChatColor.stripColor(event.getQuitMessage()));
    }

    /** Disables the plugins in reverse order, stops the tick loop and the Discord stand-in. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        server.scheduler.callOnMain(() -> {
            for (int i = plugins.size() - 1; i >= 0; i--) server.pluginManager.disablePlugin(plugins.get(i));
        });
        server.scheduler.stop();
        callStatic("standin.discord.DiscordStandIn", "stop");
        Console.print("[server] Stopped");
    }

    /** Calls a static no-arg method of a stand-in that may be absent from the classpath. */
    private static void callStatic(String className, String method) {
        Class<?> type;
        try {
            type = Class.forName(className, true, Launcher.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            type.getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            Console.print("[server] " + className + "." + method + " failed: " + (e.getCause() != null ? e.getCause() : e));
            (e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
        }
    }
}
