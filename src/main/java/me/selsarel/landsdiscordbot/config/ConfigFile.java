/*
 * Keeps a plugin's YAML settings file up to date and serves its values by lowercase key. When the
 * file already exists, the constructor rewrites it by walking the template bundled in the plugin
 * jar line by line, keeping the user's old value for each option and adding template lines the
 * user lacks. loadValues then sorts every value into typed maps: plain settings, times in seconds,
 * lists, sets and sound effects. The getters read those maps, log a warning and return a fallback
 * on missing or wrongly typed values. Every instance joins a static collection so reloadAll can
 * re-create missing files, reload values and rerun the checker set through setChecker.
 */
package me.selsarel.landsdiscordbot.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.common.ChangelogWriter;
import me.selsarel.landsdiscordbot.common.config.playtime.PlaytimeRule;
import me.selsarel.landsdiscordbot.common.config.playtime.PlaytimeRules;
import me.selsarel.landsdiscordbot.common.config.progress.ProgressMode;
import me.selsarel.landsdiscordbot.util.ColorParser;
import me.selsarel.landsdiscordbot.util.FileHelper;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigFile {
    /**
     * Every constructed instance is added here and never removed, so reloadAll reaches each of
     * them.
     */
    private static final Collection<ConfigFile> instances = new ArrayList<>();
    /**
     * Plain values by lowercase path, plus the ProgressMode entries that loadNumber stores under
     * "<key>.nm".
     */
    private final Map<String, Object> settings = new HashMap<>();
    /**
     * Durations in seconds, keyed by the path with "_time" removed, as filled by storeTime.
     */
    private final Map<String, Long> times = new HashMap<>();
    private final Map<String, NamespacedKey> keys = new HashMap<>();
    /**
     * sets, lists and sounds are cleared on each loadValues, but times, keys, maps and materials
     * are not; the last three are filled only through their setters or registerKeys.
     */
    private final Map<String, Set> sets = new HashMap<>();
    private final Map<String, List> lists = new HashMap<>();
    private final Map<String, Map> maps = new HashMap<>();
    private final Map<String, Material> materials = new HashMap<>();
    private final Plugin plugin;
    private final String logPrefix;
    private final String fileName;
    private final String folder;
    private final Map<String, SoundEffect> sounds = new HashMap<>();
    /**
     * Validation callback stored by setChecker and rerun by checkConfig after each reload.
     */
    private Runnable checker;

    public ConfigFile(Plugin plugin, String folder, String fileName, String prefix) {
        this.plugin = plugin;
        this.logPrefix = prefix;
        this.folder = folder;
        // Callers pass the name without extension; ".yml" is appended here and used both for the
        // disk file and the jar resource.
        fileName = fileName + ".yml";
        this.fileName = fileName;

        File file = new File(folder, fileName);
        // An existing file goes through the merge below; a missing one is only copied from the
        // jar, so it starts as the template.
        if (file.exists()) {
            // Old file
            BufferedReader readerOld = null;
            BufferedReader readerNew = null;
            PrintWriter writer = null;

            try {
                readerOld = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                List<String> oldStringsTemp = FileHelper.readLines(readerOld);
                readerOld.close();
                // Insertion order matters: the list merge below walks these entries in file order
                // and expects each list's items to follow its key.
                Map<String, String> map_old = new LinkedHashMap<>();
                int listValueUnique = 0;
                for (String string : oldStringsTemp) {
                    // Only trailing whitespace is removed, so a key keeps its indentation and the
                    // same name at different depths stays apart. The parent section's name is not
                    // part of the key, though, so equal names at equal depth share one entry.
                    String input = string.replaceFirst("\\s++$", "");
                    if (input.startsWith("#")) {
                        continue;
                    }

                    // The key is the text before the first colon, indentation included; the rest
                    // of the line is kept whole as the stored value.
                    String[] mapping = input.split(":");
                    String type = mapping[0].endsWith(":") ? mapping[0].substring(0, mapping[0].length() - 1) : mapping[0];
                    if (type.endsWith("_list")) {
                        map_old.put(type, string);
                    } else {
                        String type_trimmed = type.trim();
                        if (type_trimmed.startsWith("-")) {
                            // Each list item gets its own entry through the counter, so "- a" on
                            // the first item line becomes "- a_0" and a repeated "- a" later
                            // becomes, for example, "- a_3".
                            map_old.put(type_trimmed + "_" + listValueUnique++, string);
                        } else if (mapping.length == 1) {
                            // Line without a value
                            continue;
                        } else {
                            map_old.put(type, string);
                        }
                    }
                }

                // New file (from jar)
                readerNew = new BufferedReader(new InputStreamReader(this.plugin.getResource(fileName), StandardCharsets.UTF_8));
                List<String> newStrings = FileHelper.readLines(readerNew);
                readerNew.close();

                // Check for duplicates in new file
                Set<String> map_new = new HashSet<>();
                for (String newString : newStrings) {
                    String input = newString.replaceFirst("\\s++$", "");
                    if (input.replace(" ", "").isEmpty()) {
                        continue;
                    }

                    if (input.endsWith(":")) {
                        continue;
                    }

                    String[] mapping = input.split(":");
                    String type = mapping[0];
                    String type_trimmed = type.trim();
                    if (type_trimmed.startsWith("#")) {
                        continue;
                    }

                    if (type_trimmed.startsWith("-")) {
                        continue;
                    }

                    if (map_new.contains(type)) {
                        log(Level.WARNING, "The config file (" + fileName + ") includes a duplicate value: " + type);
                    } else {
                        map_new.add(type);
                    }
                }

                // Opening the stream truncates the file, so from here the user's old content
                // exists only in map_old.
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)));
                List<String> additions = new ArrayList<>();
                boolean setAnyValue = false;
                boolean listKeySet = false;

                // The template decides the layout: each template line yields at most one output
                // line, so old options that the template lacks are not written back, and template
                // comments replace the user's.
                for (String newString : newStrings) {
                    String input = newString.replaceFirst("\\s++$", "");
                    if (input.replace(" ", "").isEmpty()) {
                        writer.println("");
                        continue;
                    }

                    String[] mapping = input.split(":");
                    String type = mapping[0].endsWith(":") ? mapping[0].substring(0, mapping[0].length() - 1) : mapping[0];
                    String type_trimmed = type.trim();
                    if (type_trimmed.startsWith("#")) {
                        writer.println(newString);
                    } else {
                        // For a list key, the old key line is copied, followed by the run of old
                        // item entries that comes right after it in map_old; the walk stops at the
                        // first entry that is not an item.
                        if (type.endsWith("_list")) {
                            listKeySet = false;
                            setAnyValue = false;
                            for (Map.Entry<String, String> entry : map_old.entrySet()) {
                                if (!listKeySet) {
                                    if (!entry.getKey().equals(type)) {
                                        continue;
                                    }

                                    // An old list key ending in "]" holds its items on its own
                                    // line, like "[a, b]" or the empty "[]". Marking setAnyValue
                                    // stops the template's default items from being written under
                                    // it, and the break below stops the copy after the key line.
                                    if (!entry.getValue().replace(" ", "").endsWith("]")) {
                                        writer.println(entry.getValue());
                                        listKeySet = true;
                                        continue;
                                    } else {
                                        writer.println(entry.getValue());
                                        listKeySet = true;
                                        setAnyValue = true;
                                    }
                                } else if (entry.getKey().startsWith("-")) {
                                    writer.println(entry.getValue());
                                    setAnyValue = true;
                                    continue;
                                }

                                break;
                            }

                            // The list key is new to the user, so the template line is written and
                            // counted as an addition; the flags left set make the template's items
                            // follow it.
                            if (!listKeySet) {
                                writer.println(newString);
                                additions.add(newString);
                                listKeySet = true;
                                setAnyValue = false;
                            }

                            // Skips the flag reset at the bottom so the state carries over to the
                            // template item lines that follow this key.
                            continue;
                        } else if (type_trimmed.startsWith("-")) {
                            // Template items are written only right after a list key whose old
                            // version gave no items, such as a new list or an old key with nothing
                            // under it.
                            if (listKeySet) {
                                if (!setAnyValue) {
                                    writer.println(newString);
                                }
                            }

                            continue;
                        } else if (input.endsWith(":")) {
                            writer.println(newString);
                        } else {
                            // Scalar options are matched by key with indentation, so the user's
                            // whole line, value and inline comment included, replaces the
                            // template's.
                            String oldString = map_old.get(type);
                            if (oldString == null) {
                                writer.println(newString);
                                additions.add(newString);
                            } else {
                                writer.println(oldString);
                            }

                        }
                    }

                    // Any other line, including a comment or section header, ends the current
                    // list, so template items after it are not written.
                    listKeySet = false;
                    setAnyValue = false;
                }

                writer.flush();
                writer.close();
                // Refreshes the plugin's own getConfig view from disk; this object's maps are
                // filled afterwards by loadValues.
                this.plugin.reloadConfig();

                // Each addition is one template line, so a new list counts once for its key line
                // and not for its default items.
                if (!additions.isEmpty()) {
                    log(Level.INFO, "Added " + additions.size() + " new value(s) to the config file (" + fileName + "). More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");
                    ChangelogWriter.append(this.plugin, "", "--> Config file (" + fileName + "):");
                    for (String line : additions) {
                        ChangelogWriter.append(this.plugin, "+ Option: " + line);
                    }
                }
            } catch (Exception ex) {
                if (readerOld != null) {
                    try {
                        readerOld.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (readerNew != null) {
                    try {
                        readerNew.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ex.printStackTrace();
                log(Level.INFO, "Failed to update config file. Please send error to support.");
            }
        } else {
            // File does not exist.
            createFileIfMissing();
        }

        // Values are loaded on both paths, so a new instance is usable as soon as construction
        // returns.
        loadValues();
        ConfigFile.instances.add(this);
    }

    public static void reloadAll() {
        // Each instance reloads in turn; a checker that throws is logged by runChecker and does
        // not stop the rest.
        ConfigFile.instances.forEach(ConfigFile::reload);
    }

    /**
     * Returns seconds. A string with a trailing letter uses m, h or d for minutes, hours or days,
     * and any other letter for seconds, so "5m" gives 300 and "2h" gives 7200. A string without
     * one is read as seconds, and a one-character string is never read as having a unit. Numbers
     * are taken as seconds, with a Double cut to a whole number, so 2.9 gives 2; null or another
     * type gives 0.
     */
    public static long parseTime(String key, Object o, Logger logger) {
        long set;
        if (o != null) {
            if (o instanceof String) {
                String value = (String) o;
                TimeUnit timeUnit;

                Character character;
                if (value.length() > 1) {
                    character = value.charAt(value.length() - 1);
                } else {
                    character = null;
                }

                if (character != null && Character.isLetter(character)) {
                    String s = character.toString();
                    if (s.equalsIgnoreCase("m")) {
                        timeUnit = TimeUnit.MINUTES;
                    } else if (s.equalsIgnoreCase("h")) {
                        timeUnit = TimeUnit.HOURS;
                    } else if (s.equalsIgnoreCase("d")) {
                        timeUnit = TimeUnit.DAYS;
                    } else {
                        timeUnit = TimeUnit.SECONDS;
                    }

                    try {
                        set = Long.parseLong(value.substring(0, value.length() - 1));
                    } catch (NumberFormatException e) {
                        logger.log(Level.WARNING, "Invalid time format detected. Using default instead. Please edit your config. Option: " + key + " Invalid: " + value);
                        // The fallback is 1 unit or 60 seconds, so "xm" gives 60, "xh" gives 3600,
                        // "xd" gives 86400, and "xs" gives 60.
                        if (timeUnit != TimeUnit.SECONDS) {
                            set = 1;
                        } else {
                            set = 60;
                        }
                    }
                } else {
                    timeUnit = TimeUnit.SECONDS;
                    try {
                        set = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        logger.log(Level.WARNING, "Invalid time format detected. Using default instead. Please edit your config. Option: " + key + " Invalid: " + value);
                        set = 60;
                    }
                }

                set = TimeUnit.SECONDS.convert(set, timeUnit);
            } else {
                try {
                    if (o instanceof Double) {
                        set = ((Double) o).longValue();
                    } else if (o instanceof Integer) {
                        set = (Integer) o;
                    } else {
                        // A Long unboxes here; any other type, such as a Boolean, throws
                        // ClassCastException and falls to 0.
                        set = (long) o;
                    }
                } catch (ClassCastException ex) {
                    logger.log(Level.WARNING, "Failed to calculate time (" + key + "). THIS IS NOT A PLUGIN ISSUE. EXPECTED VALUE: NUMBER - Please configure this option correctly. Message: " + ex.getMessage());
                    set = 0;
                }
            }
        } else {
            set = 0;
        }

        return set;
    }

    public Object getObject(String key) {
        return settings.get(key.toLowerCase());
    }

    public boolean getBoolean(String key) {
        Object o = settings.get(key.toLowerCase());
        try {
            // A missing key gives false; a value that is not a Boolean, such as the string "yes",
            // logs and also gives false.
            return o != null && (Boolean) o;
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Boolean (true or false) | You need to edit this setting: " + key + " Message: " + e.getMessage());
            return false;
        }
    }

    public Color getColor(String key) {
        try {
            // getString never returns null for a missing key; it returns a "not found" text, which
            // goes to ColorParser like any other string. Only the two caught exception types are
            // turned into white.
            return ColorParser.parse(getString(key));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            log(Level.WARNING, "Invalid color code: " + getString(key) + " Option: " + key.toLowerCase());
            return Color.WHITE; // to prevent null pointers
        }
    }

    public double getDouble(String key) {
        Object o = settings.get(key.toLowerCase());
        if (o == null) {
            return 0;
        }

        try {
            // Accepts Double or Integer only; a Long or a string logs and gives 0.
            return o instanceof Double ? (double) o : (int) o;
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Double | You need to edit this setting: " + key + " Message: " + e.getMessage());
            return 0;
        }
    }

    public int getInt(String key) {
        Object o = settings.get(key.toLowerCase());
        if (o == null) {
            return 0;
        }

        try {
            // A Double is cut toward zero, so 2.9 gives 2 and -2.9 gives -2; other types log with
            // a stack trace and give 0.
            return o instanceof Integer ? (int) o : ((Double) o).intValue();
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Integer (number) | You need to edit this setting: " + key);
            e.printStackTrace();
            return 0;
        }
    }

    public List getList(String key) {
        List list = lists.get(key.toLowerCase());
        // A missing key yields a new empty list that is not stored, so adding to it does not
        // change the settings.
        return list != null ? list : new ArrayList<>();
    }

    public long getLong(String key) {
        Object o = settings.get(key.toLowerCase());
        if (o == null) {
            return 0;
        }

        try {
            // Accepts Long or Integer; a Double or string logs and gives 0.
            return o instanceof Long ? (long) o : (int) o;
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Long | You need to edit this setting: " + key + " Message: " + e.getMessage());
            return 0;
        }
    }

    public Map getMap(String key) {
        Map map = maps.get(key.toLowerCase());
        return map != null ? map : new HashMap<>();
    }

    public Material getMaterial(String key) {
        return materials.get(key.toLowerCase());
    }

    public NamespacedKey getNamespacedKey(String key) {
        return keys.get(key.toLowerCase());
    }

    /**
     * Expects the "<key>.nm" path that loadNumber writes; gives null when that entry is absent.
     */
    public ProgressMode getNumberMode(String key) {
        return (ProgressMode) settings.get(key.toLowerCase());
    }

    public Set getSet(String key) {
        Set set = sets.get(key.toLowerCase());
        return set != null ? set : new HashSet<>();
    }

    public String getString(String key) {
        Object o = settings.get(key.toLowerCase());
        try {
            // Any stored type is turned into text through toString, and a missing key gives a
            // "String <key> not found." message instead of null.
            return o != null ? o.toString() : "String " + key + " not found.";
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + key + " Message: " + e.getMessage());
            return null;
        }
    }

    public List<String> getStringList(String key) {
        List<String> list = lists.get(key.toLowerCase());
        return list != null ? list : new ArrayList<>();
    }

    public long getTime(String key) {
        try {
            // Times are stored without "_time", so "expire_time" in the file is read with
            // getTime("expire"). A missing key unboxes null, which is caught and gives 0.
            return times.get(key.toLowerCase());
        } catch (NullPointerException ex) {
            log(Level.WARNING, "Time does not exist: " + key);
            return 0;
        }
    }

    public final void useSection(String key, Consumer<ConfigValue> runnable) {
        try {
            // The consumer gets the raw stored value, null for a missing key; anything it throws
            // is logged so one bad option does not stop the caller.
            runnable.accept(new ConfigValue(key, getObject(key)));
        } catch (Throwable e) {
            log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + key);
            e.printStackTrace();
        }
    }

    public void runSafely(String key, Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + key);
            e.printStackTrace();
        }
    }

    /**
     * With no checker set, the configuration counts as valid.
     */
    public boolean checkConfig() {
        if (checker == null) {
            return true;
        } else {
            return runChecker(checker);
        }
    }

    /**
     * Returns false only when the runnable throws; the error is logged with its stack trace.
     */
    public boolean runChecker(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            log(Level.WARNING, "Failed to check configuration file for mis-configurations.");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public FileConfiguration loadFile() {
        // Reads the file from disk on every call and does not change the cached maps.
        return loadOrCreateFile(folder, fileName);
    }

    public FileConfiguration loadOrCreateFile(String folder, String fileName) {
        File f = findFile(folder, fileName);
        // A missing file is first copied from the jar resource of the same name; if it is still
        // absent after that, the call fails with IllegalArgumentException.
        if (f == null) {
            plugin.saveResource(fileName, false);
            f = findFile(folder, fileName);
            if (f == null) {
                throw new IllegalArgumentException("Could not create file: " + fileName);
            }
        }

        return YamlConfiguration.loadConfiguration(f);
    }

    @Nullable
    public File findFile(String folder, String fileName) {
        File f = new File(folder, fileName);
        if (!f.exists()) {
            return null;
        } else {
            return f;
        }
    }

    @Nullable
    public File getFile() {
        // Re-creates the file from the jar when missing; stays null only if that copy does not
        // appear on disk.
        File file = findFile(folder, fileName);
        if (file == null) {
            createFileIfMissing();
            file = findFile(folder, fileName);
        }

        return file;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    @Nullable
    public SoundEffect getSound(String key) {
        return sounds.get(key.toLowerCase());
    }

    @Nullable
    public String getRawString(String key) {
        try {
            // Unlike getString, a missing option logs "Option missing" and gives null.
            return settings.get(key.toLowerCase()).toString();
        } catch (NullPointerException ex) {
            log(Level.WARNING, "Option missing: " + key);
            return null;
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + key + " Message: " + e.getMessage());
            return null;
        }
    }

    public boolean contains(String key) {
        return settings.containsKey(key.toLowerCase());
    }

    public void setTime(String key, long value) {
        times.put(key.toLowerCase(), value);
    }

    /**
     * Each entry is "playtime:offline", and both parts may use the m, h or d suffixes of
     * parseTime. Both values are converted to minutes with a minimum of 1. For example, "2h:30d"
     * gives a rule of 120 minutes of playtime and 43200 minutes offline. Entries with a part that
     * is not a number, or with an offline time of 0 or less, are skipped.
     */
    @NotNull
    public PlaytimeRules getExpirations(String path) {
        List<String> list = getStringList(path);
        List<PlaytimeRule> entries = new ArrayList<>();
        for (String entry : list) {
            // Parts after the second colon are ignored, so "1h:2d:x" is read as "1h:2d".
            String[] d = entry.split(":");
            if (d.length < 2) {
                log(Level.WARNING, "Invalid expiration entry: " + entry);
                continue;
            }

            long playtime;
            try {
                // parseTimeValue returns seconds, which are divided by 60 below; "30" seconds of
                // playtime gives 0 minutes and is raised to 1.
                playtime = this.parseTimeValue(path, d[0]);
            } catch (NumberFormatException ex) {
                log(Level.WARNING, "Invalid expiration entry: " + entry + " Error: Invalid minutes amount: " + d[0]);
                continue;
            }

            long offline;
            try {
                offline = this.parseTimeValue(path, d[1]);
            } catch (NumberFormatException ex) {
                log(Level.WARNING, "Invalid expiration entry: " + entry + " Error: Invalid minutes amount: " + d[1]);
                continue;
            }

            if (offline <= 0) {
                continue;
            }

            entries.add(new PlaytimeRule(Math.max(1, playtime / 60), Math.max(1, offline / 60)));
        }

        // Rules are sorted by playtime from highest to lowest, so the largest threshold comes
        // first.
        entries.sort((e1, e2) -> Long.compare(e2.playtimeMinutes, e1.playtimeMinutes));
        return new PlaytimeRules(entries);
    }

    public void log(Level level, String message) {
        plugin.getLogger().log(level, logPrefix + " " + message);
    }

    public long parseTimeValue(String key, String input) {
        // An input that is not a number (with an optional unit letter) throws NumberFormatException
        // here, where parseTime would log it and give its default.
        Long.parseLong(input.length() > 1 && Character.isLetter(input.charAt(input.length() - 1)) ? input.substring(0, input.length() - 1) : input);
        // Past the check above, parseTime returns seconds, for example 7200 for "2h".
        return ConfigFile.parseTime(key, input, plugin.getLogger());
    }

    public void playSound(Player player, Location location, String key) {
        SoundEffect sound = getSound(key);
        // A missing or invalid sound option plays nothing.
        if (sound == null) {
            return;
        }

        player.playSound(location, sound.sound, sound.volume, sound.pitch);
    }

    public void playSoundToAll(Collection<Player> players, Location location, String key) {
        SoundEffect sound = getSound(key);
        if (sound == null) {
            return;
        }

        // The same sound, volume and pitch are played to each player at the one given location.
        players.forEach(p -> p.playSound(location, sound.sound, sound.volume, sound.pitch));
    }

    public void reload() {
        // Recreating the file first lets loadFile succeed, and the checker runs last so it sees
        // the fresh values. The constructor's merge does not run again here.
        createFileIfMissing();
        loadValues();
        this.checkConfig();
    }

    public void saveFile(FileConfiguration fc) throws IOException {
        // getFile re-creates a deleted file from the jar first, so fc then overwrites that fresh
        // copy.
        File file = getFile();
        if (file == null) {
            throw new FileNotFoundException("Can't save file that does not exist.");
        }

        fc.save(file);
    }

    public void createFileIfMissing() {
        File file = new File(folder, fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
    }

    public Collection<String> toLowerAll(Collection<String> in) {
        Collection<String> out = new ArrayList<>();
        for (String s : in) {
            out.add(TextUtils.toLower(s));
        }

        return out;
    }

    public void setList(String key, List list) {
        lists.put(key.toLowerCase(), list);
    }

    public void addLowerCase(Iterable<?> source, HashSet<String> list) {
        for (Object obj : source) {
            // Null entries are skipped; every other entry is stored by its lowercase toString.
            if (obj == null) {
                continue;
            }

            list.add(obj.toString().toLowerCase());
        }
    }

    public void setMap(String key, Map map) {
        maps.put(key.toLowerCase(), map);
    }

    public void setMaterial(String key, Material material) {
        materials.put(key.toLowerCase(), material);
    }

    public void registerKeys(String... keys) {
        for (String key : keys) {
            key = key.toLowerCase();
            // The key is lowercased before the NamespacedKey is built, so lookups through
            // getNamespacedKey with any case find it.
            this.keys.put(key, new NamespacedKey(plugin, key));
        }
    }

    /**
     * The key is used as given, while settings holds lowercase keys, so it must already be
     * lowercase. "25%" stores 25 in PERCENTAGE mode, "12" or 12 stores 12 in TOTAL mode, a missing
     * value stores 0 in TOTAL mode, and a bad percent or a non-integer value stores 5.
     */
    public void loadNumber(String key) {
        Object o = settings.get(key);
        int i;
        ProgressMode numberMode;

        if (o == null) {
            log(Level.WARNING, "The value '" + key + "' is not configured. Expected: Number (time)");
            i = 0;
            numberMode = ProgressMode.TOTAL;
        } else if (o instanceof String) {
            String s = (String) o;
            if (s.endsWith("%")) {
                try {
                    i = Integer.parseInt(s.substring(0, s.length() - 1));
                } catch (
                        NumberFormatException e) {
                    log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + key);
                    i = 5;
                }
                numberMode = ProgressMode.PERCENTAGE;
            } else {
                i = Integer.parseInt(s);
                numberMode = ProgressMode.TOTAL;
            }
        } else {
            try {
                i = (int) o;
            } catch (ClassCastException e) {
                log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + key + " Message: " + e.getMessage());
                i = 5;
            }
            numberMode = ProgressMode.TOTAL;
        }

        // The number replaces the original value under the same key, and the mode goes under
        // "<key>.nm" for getNumberMode.
        settings.put(key, i);
        settings.put(key + ".nm", numberMode);
    }

    public void setSet(String key, Set set) {
        sets.put(key.toLowerCase(), set);
    }

    public void convertTimeValue(String key) {
        key = key.toLowerCase();
        storeTime(key, settings.get(key));
    }

    public void storeTime(String key, Object o) {
        key = key.toLowerCase();
        // Every "_time" in the key is removed, so "claims.expire_time" is stored as
        // "claims.expire" in seconds, and the raw value leaves settings.
        setTime(key.replace("_time", ""), parseTime(key, o, plugin.getLogger()));
        settings.remove(key);
    }

    public void setValue(String key, Object o) {
        settings.put(key.toLowerCase(), o);
    }

    public void setChecker(Runnable runnable) {
        this.checker = runnable;
        // The new checker runs once right away, and again after each reload through checkConfig.
        runChecker(runnable);
    }

    public void sortList(List list) {
        try {
            // Sorts in place by each element's toString, so numbers compare as text: 10 comes
            // before 9.
            list.sort(Comparator.comparing(Object::toString));
        } catch (Exception e) {
            e.printStackTrace();
            log(Level.WARNING, "Failed to sort list.");
        }
    }

    /**
     * Writes straight to disk; the getters keep returning the old value until reload runs
     * loadValues.
     */
    public void setAndSave(String path, Object o) throws IOException {
        FileConfiguration fc = loadFile();
        fc.set(path, o);
        saveFile(fc);
    }

    private void loadValues() {
        // Times, materials, keys and maps are not cleared here, so entries from an earlier load
        // can remain after their option is removed.
        settings.clear();
        lists.clear();
        sets.clear();
        sounds.clear();

        // getValues(true) lists every nested value under its full dotted path, so sections
        // themselves add nothing.
        for (Map.Entry<String, Object> value : loadFile().getValues(true).entrySet()) {
            Object o = value.getValue();
            if (o instanceof MemorySection) {
                // Sections are skipped, their values are listed as separate entries
                continue;
            }

            String key = value.getKey().toLowerCase();
            String[] d = key.split("\\.");
            // Keys that end in "_sound" or start with "sounds." are read as sound effects; all
            // others are sorted by suffix and value type.
            if (!key.endsWith("_sound") && !key.startsWith("sounds.")) {
                if (key.endsWith("_time")) {
                    // Time keys are handled before the number suffix is removed, so
                    // "menu.item_1_time" keeps its "_1".
                    storeTime(key, o);
                    continue;
                }

                // Only the last path part is checked, and only when it has exactly one underscore
                // followed by a number. For example, "menu.item_1" becomes "menu.item", while
                // "limits.max_lands" and "limits.max_claims" stay apart.
                if (d.length > 1) {
                    // Remove the number after a single underscore in the last path part, like: something_1
                    String last = d[d.length - 1];
                    String[] l = last.split("_");
                    // Several numbered keys such as "menu.item_1" and "menu.item_2" map to the
                    // same entry, so only one of them remains.
                    if (l.length == 2 && l[1].matches("[0-9]+")) {
                        key = key.substring(0, key.length() - l[1].length() - 1);
                    }
                }

                if (o instanceof List) {
                    // Nulls are removed so users of the list do not meet null elements; "_list" is
                    // removed from the key, so "blocked_list" is read with getList("blocked").
                    List<Object> list = (List<Object>) ((List<?>) o).stream().filter(Objects::nonNull).collect(Collectors.toList());
                    key = key.replace("_list", "");
                    lists.put(key, list);
                } else if (o instanceof Set) {
                    Set<Object> set = (Set<Object>) ((Set<?>) o).stream().filter(Objects::nonNull).collect(Collectors.toSet());
                    key = key.replace("_list", "");
                    sets.put(key, set);
                } else {
                    settings.put(key, o);
                }
            } else {
                // Spaces are removed before splitting, so "BLOCK_NOTE_BLOCK_PLING : 0.5 : 1.2"
                // gives a volume of 0.5 and a pitch of 1.2. An empty value means no sound, and the
                // key is skipped.
                String val = o.toString().replace(" ", "");
                if (val.isEmpty()) {
                    continue;
                }
                String[] data = val.split(":");
                Sound sound;
                try {
                    // An unknown sound name logs and skips the option, so getSound returns null
                    // and playSound does nothing for it.
                    sound = Sound.valueOf(TextUtils.toUpper(data[0]));
                } catch (IllegalArgumentException e) {
                    log(Level.WARNING, "Invalid sound: " + TextUtils.toUpper(val) + " Option: " + key);
                    continue;
                }

                float volume = 1;
                float pitch = 1;
                try {
                    // A missing volume or pitch part keeps 1, and an invalid one logs and also
                    // keeps 1.
                    volume = Float.parseFloat(data[1]);
                } catch (IndexOutOfBoundsException ignored) {
                    // keep default
                } catch (NumberFormatException e) {
                    log(Level.WARNING, "Invalid sound (volume is invalid): " + TextUtils.toUpper(val) + " Option: " + key);
                }

                try {
                    pitch = Float.parseFloat(data[2]);
                } catch (IndexOutOfBoundsException ignored) {
                    // keep default
                } catch (NumberFormatException e) {
                    log(Level.WARNING, "Invalid sound (pitch is invalid): " + TextUtils.toUpper(val) + " Option: " + key);
                }

                // Strips the "sounds." prefix (7 characters) and the "_sound" suffix (6 characters)
                // where present. For example, "sounds.claim_sound" and "sounds.claim" are stored as
                // "claim", and "menu.open_sound" as "menu.open".
                sounds.put(key.substring(key.startsWith("sounds.") ? 7 : 0, key.endsWith("_sound") ? key.length() - 6 : key.length()), new SoundEffect(sound, volume, pitch));
            }
        }
    }
}
