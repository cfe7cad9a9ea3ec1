/*
 * Loads a plugin's language YAML file, merges it with the bundled default of the same folder, and
 * turns its entries into three lowercase-keyed caches: plain strings from "general", BaseMessage
 * objects from each registered section, and string lists from "list". The constructor registers
 * the sections and a fallback prefix, and each reload runs loadFile, so the caches are filled
 * before any lookup succeeds. The send, getString and list methods only read those caches and hand
 * the found message to its own send method, or report the missing key to the receiver. Reset paths
 * and the language folder are state shared between callers and the next reload.
 */
package me.selsarel.landsdiscordbot.core.messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.messages.ActionBarMessage;
import me.selsarel.landsdiscordbot.messages.ChatMessage;
import me.selsarel.landsdiscordbot.messages.bossbar.BossBarMessage;
import me.selsarel.landsdiscordbot.messages.TitleMessage;
import me.selsarel.landsdiscordbot.util.TextUtils;
import me.selsarel.landsdiscordbot.core.util.color.ColorPatterns;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the parsed language data; every map key is stored lowercased, and lookups through
 * findMessage, findString and findList lowercase the query to match.
 */
public class MessageManager {

    /**
     * Matches tokens such as "%player_name%": letters, an underscore, then letters, digits or
     * underscores, between percent signs; a hit sets the containsPAPI flag of the built message.
     */
    public final static Pattern placeholderPattern = Pattern.compile("[%][a-zA-Z]+_[a-zA-Z0-9_]+[%]");
    /**
     * A case-insensitive regex, not a literal, so it must be used with replaceAll or split; it
     * matches "[newline]", "[NEWLINE]" and so on.
     */
    public static final String newlineTag = "(?i)\\[newline]";
    public static final String NEWLINE = "\n";
    private static final String noPrefixTag = "[noprefix]";
    /**
     * The lazy group stops at the first closing tag, so only the first [config] block of a boss
     * bar text is read.
     */
    private static final Pattern configPattern = Pattern.compile("\\[config](.+?)\\[/config]");
    /**
     * Built messages by key; loadFile only puts entries, so keys from an earlier load stay until
     * setLanguage clears this map.
     */
    private final HashMap<String, BaseMessage> messages = new HashMap<>();
    private final HashMap<String, String> texts = new HashMap<>();
    private final HashMap<String, List<String>> lists = new HashMap<>();
    private final Plugin plugin;
    /**
     * Lowercased key prefixes whose stored values loadFile replaces with the defaults; reload
     * empties it afterwards, so each reset applies to one load only.
     */
    private final Collection<String> resetPaths = new ArrayList<>();
    /**
     * Config sections whose string entries become messages, in insertion order; addSection skips
     * duplicates.
     */
    private final Collection<String> sections;
    /**
     * Starts as a colored plugin-name tag and is replaced by the "general.prefix.normal" string
     * when the configured language file loads.
     */
    public String prefix;
    private String folder;
    private String languageFile;
    private String header = "";

    public MessageManager(final @NotNull Plugin plugin, final @NotNull String folder, final @NotNull String language) {
        this.plugin = plugin;
        this.folder = folder;
        this.languageFile = language + ".yml";
        // Fallback prefix used until a language file supplies prefix.normal, for example by error
        // replies sent before the first reload.
        this.prefix = ChatColor.DARK_GRAY + "[" + ChatColor.GREEN + plugin.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY;
        this.sections = new ArrayList<>();
        final String name = TextUtils.toLower(plugin.getName());
        // The lowercased plugin name matches the section names that migrateOldFormat writes, so
        // migrated files keep being read.
        this.addSection(name + ".command");
        this.addSection(name + ".message");
        this.addSection("help");

        setHeader("Here you can edit all chat messages.\n\n" +
                "If you encounter any issues or have questions:\n" +
                "Discord: https://discord.example/invite\n\n" +
                "Wiki: https://wiki.example/wiki/Messages");
    }

    /**
     * Sends the same plain not-found line to each player in the collection.
     */
    private static void sendNotFound(final @NotNull Collection<Player> players, final @NotNull String key) {
        players.forEach(player -> player.sendMessage("Message not found: " + key));
    }

    public static void sendNotFound(final @NotNull CommandSender sender, final @NotNull String key) {
        sender.sendMessage("Message not found: " + key);
    }

    /**
     * Only these five styles count as format codes; getLastColor lets them pass without replacing
     * the colour it remembers.
     */
    public static boolean isFormatCode(final @NotNull net.md_5.bungee.api.ChatColor chatColor) {
        return (chatColor == net.md_5.bungee.api.ChatColor.MAGIC) || (chatColor == net.md_5.bungee.api.ChatColor.BOLD) || (chatColor == net.md_5.bungee.api.ChatColor.STRIKETHROUGH) || (chatColor == net.md_5.bungee.api.ChatColor.UNDERLINE) || (chatColor == net.md_5.bungee.api.ChatColor.ITALIC);
    }

    /**
     * Finds the colour active at the end of the text. With "&aHi &cthere" the scan records GREEN,
     * then RED with end_char 6; a hex match ending after that point would win instead. Returns
     * null if no colour is found.
     */
    public static net.md_5.bungee.api.ChatColor getLastColor(@NotNull String input) {
        // Converts the text to '&' codes first, so the scan below only has to look for '&'.
        input = TextUtils.toAmpersandCodes(input);
        net.md_5.bungee.api.ChatColor result = null;
        int length = input.length();
        int end_char = 0;

        // The index < length - 1 check keeps a trailing '&' from reading past the end.
        for (int index = 0; index <= length - 1; index++) {
            if (input.charAt(index) == '&' && (index < length - 1)) {
                char c = input.charAt(index + 1);
                net.md_5.bungee.api.ChatColor color = net.md_5.bungee.api.ChatColor.getByChar(c);

                if (color != null) {
                    if (!isFormatCode(color)) {
                        result = color;
                        // Remembers where the last legacy code sits, so the hex loop can ignore
                        // earlier hex colours.
                        end_char = index + 1;
                    } else if (color.equals(net.md_5.bungee.api.ChatColor.RESET)) {
                        break;
                    }
                } else if (result != null) {
                    // A plain '&' or the '&#' of a hex colour; later codes are still read.
                    continue;
                }
            }
        }

        // hex colors after the last legacy color take precedence
        Matcher match = ColorPatterns.HEX_PATTERN.matcher(input);
        String lastColor = null;

        // Keeps only the last hex match that ends after end_char; earlier ones are overridden by
        // later legacy codes.
        while (match.find()) {
            int end = match.end();
            if (end <= end_char) {
                continue;
            }

            lastColor = input.substring(match.start(), end);
        }

        if (lastColor != null) {
            // Strips curly braces from the match before ChatColor.of parses it.
            result = net.md_5.bungee.api.ChatColor.of(lastColor.replaceAll("[\\\\{\\\\}]", ""));
        }

        return result;
    }

    public void addSection(final @NotNull String section) {
        if (this.sections.contains(section)) {
            return;
        }

        this.sections.add(section);
    }

    /**
     * Each path is lowercased because loadFile compares it against lowercased keys with
     * startsWith; the reload runs at once, so the reset happens during this call.
     */
    public void addResetPaths(final @NotNull String... paths) {
        for (String path : paths) {
            this.resetPaths.add(path.toLowerCase());
        }
        this.reload();
    }

    /**
     * Task 0 maps to "player"; any other value, negative included, maps to "name".
     */
    public String getPlaceholderName(int task) {
        if (task == 0) {
            return "player";
        }

        return "name";
    }

    /**
     * Unlike findList, never returns null: an unknown key yields a new two-line list naming the
     * key, which is not stored.
     */
    public List<String> getList(final @NotNull String key) {
        List<String> l = lists.get(key.toLowerCase());
        if (l == null) {
            l = new ArrayList<>();
            l.add("List not found.");
            l.add("Key: " + key);
        }

        return l;
    }

    @Nullable
    public List<String> findList(final @NotNull String key) {
        return lists.get(key.toLowerCase());
    }

    @Nullable
    public BaseMessage findMessage(@NotNull String key) {
        return messages.get(key.toLowerCase());
    }

    public Collection<String> getSections() {
        return this.sections;
    }

    public String getLanguageFile() {
        return this.languageFile;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(final @NotNull String prefix) {
        this.prefix = prefix;
    }

    /**
     * Never returns null; an unknown key gives a red error text containing the key, so callers
     * cannot tell a missing key from a real value without findString.
     */
    @NotNull
    public String getString(final @NotNull String key) {
        String s = texts.get(key.toLowerCase());

        if (s == null) {
            return ChatColor.RED + "String not found: " + key;
        }

        return s;
    }

    @Nullable
    public String findString(final @NotNull String key) {
        return texts.get(key.toLowerCase());
    }

    public void init() {

    }

    /**
     * Reloads from the current folder and language, with "en-US.yml" as the bundled default and
     * saving enabled; the swear-word load runs after the caches are filled.
     */
    public void reload() {
        this.loadFile(this.folder, this.languageFile, "en-US.yml", true);
        TextUtils.loadSwearWords(this);
        // Cleared after the load so reset paths added earlier do not wipe user edits on every
        // later reload.
        this.resetPaths.clear();
    }

    @NotNull
    public String getFormatted(@Nullable final Player player, final @NotNull String key) {
        String s = texts.get(key.toLowerCase());

        if (s == null) {
            return ChatColor.RED + "String not found: " + key;
        } else {
            return player == null ? s : PluginCore.getInstance().getPlaceholderParser().apply(player, s);
        }
    }

    /**
     * Only the message map is cleared; texts and lists are overwritten key by key, so entries
     * absent from the new file keep their old values.
     */
    public void setLanguage(final @NotNull String folder, final @NotNull String language) {
        this.messages.clear();
        this.languageFile = language + ".yml";
        this.folder = folder;
        this.reload();
    }

    public void loadConfigLanguage() {
        // Reads the language name from the plugin configuration and loads it from the "Language"
        // folder.
        this.setLanguage("Language", PluginCore.getInstance().getConfiguration().getString("general.language"));
    }

    public Object send(final @NotNull Player player, final @NotNull String key) {
        return this.send(player, key, (String[]) null, null);
    }

    /**
     * Wraps the single placeholder and input into one-element arrays for the array overload.
     */
    @Deprecated
    public Object send(final @NotNull Player player, final @NotNull String key, final @Nullable String placeholder, final @Nullable String input) {
        return this.send(player, key, new String[]{placeholder}, new String[]{input});
    }

    /**
     * Same lookup as send; the in, stay and out timings go to the message's sendTitle unchanged.
     */
    public Object sendTitleMessage(final @NotNull Player player, final @NotNull String key, final @Nullable String[] placeholders, final @Nullable String[] input, int in, int stay, int out) {
        BaseMessage message = findMessage(key);

        if (message == null) {
            sendNotFound(player, key);
            return null;
        }

        // A message without content is sent silently as nothing and also yields null, like a
        // missing key.
        if (!message.hasContent()) {
            return null;
        }

        return message.sendTitle(player, placeholders, input, in, stay, out);
    }

    /**
     * Returns whatever the message's sendToPlayer returns, or null when the key is unknown or the
     * message is empty.
     */
    public Object send(final @NotNull Player player, final @NotNull String key, final @Nullable String[] placeholders, final @Nullable String[] input) {
        BaseMessage message = findMessage(key);

        if (message == null) {
            sendNotFound(player, key);
            return null;
        }

        if (!message.hasContent()) {
            return null;
        }

        return message.sendToPlayer(player, placeholders, input);
    }

    public Object send(final @NotNull CommandSender sender, final @NotNull String key) {
        return this.send(sender, key, (String[]) null, null);
    }

    @Deprecated
    public Object send(final @NotNull CommandSender sender, final @NotNull String key, final @Nullable String placeholder, final @Nullable String input) {
        return this.send(sender, key, new String[]{placeholder}, new String[]{input});
    }

    public Object send(final @NotNull CommandSender sender, final @NotNull String key, final @Nullable String[] placeholders, final @Nullable String[] input) {
        BaseMessage message = messages.get(key);

        if (message == null) {
            sendNotFound(sender, key);
            return null;
        }

        if (!message.hasContent()) {
            return null;
        }

        return message.sendToSender(sender, placeholders, input);
    }

    public Object send(final @NotNull PlayerSession player, final @NotNull String key) {
        return this.send(player, key, (String[]) null, null);
    }

    @Deprecated
    public Object send(final @NotNull PlayerSession player, final @NotNull String key, final @Nullable String placeholder, final @Nullable String input) {
        return this.send(player, key, new String[]{placeholder}, new String[]{input});
    }

    public Object send(final @NotNull PlayerSession player, final @NotNull String key, final @Nullable String[] placeholders, final @Nullable String[] input) {
        final BaseMessage message = messages.get(key);

        if (message == null) {
            // Here the not-found notice uses the red colour and the current prefix, unlike the
            // plain text of sendNotFound.
            player.getPlayer().sendMessage(ChatColor.RED + this.prefix + "Couldn't find message with key " + key + ".");
            return null;
        }

        if (!message.hasContent()) {
            return null;
        }

        // Delivery goes through the session rather than the message itself.
        return player.send(message, placeholders, input);
    }

    public void sendPrefixed(final @NotNull CommandSender sender, final @NotNull String message) {
        // Gray is appended after the prefix, so the message starts gray whatever color the prefix
        // ends with.
        sender.sendMessage(this.prefix + ChatColor.GRAY + message);
    }

    public void sendTitle(final @NotNull CommandSender sender, final @NotNull String title, final @NotNull String subtitle) {
        // Players get a real title with fade-in 20, stay 40 and fade-out 20 ticks (one, two and
        // one second at normal tick rate); other senders get title and subtitle on one chat line.
        if (sender instanceof Player) {
            ((Player) sender).sendTitle(title, subtitle, 20, 40, 20);
        } else {
            sender.sendMessage(title + " " + subtitle);
        }
    }

    @Deprecated
    public void sendList(final @NotNull Player player, final @NotNull String key, final @NotNull String[] placeholders, final @NotNull String[] input) {
        List<String> l = lists.get(key.toLowerCase());
        if (l == null) {
            player.sendMessage(ChatColor.RED + this.prefix + "List not found: " + key.toLowerCase());
        } else {
            l.forEach(line -> {
                // StringUtils.replaceEach replaces placeholders[i] with input[i] in a single pass;
                // the two arrays must have equal length or it throws IllegalArgumentException.
                player.sendMessage(StringUtils.replaceEach(line, placeholders, input));
            });
        }
    }

    @Deprecated
    public void sendListWithInsert(final @NotNull Player player, final @NotNull String key, final @Nullable String[] placeholders, final @Nullable String[] input, @NotNull String list, final @NotNull List<String> listValue) {
        List<String> l = lists.get(key.toLowerCase());
        if (l == null) {
            player.sendMessage(ChatColor.RED + this.prefix + "List not found: " + key.toLowerCase());
        } else {
            // The marker is lowercased, so it only matches lines containing the lowercase form.
            list = list.toLowerCase();

            List<String> send;
            if (placeholders != null) {
                send = new ArrayList<>();
                for (final String line : l) {
                    send.add(StringUtils.replaceEach(line, placeholders, input));
                }
            } else {
                // Copied even without placeholders, so the splice below never changes the cached
                // list.
                send = new ArrayList<>(l);
            }

            for (int i = 0; i < send.size(); i++) {
                String line = send.get(i);
                if (line.contains(list)) {
                    send.remove(i);
                    send.addAll(i, listValue);
                    // Stops after the first match; later lines with the marker are sent as they
                    // are.
                    break;
                }
            }

            send.forEach(player::sendMessage);
        }
    }

    @Deprecated
    public void sendList(final @NotNull Collection<Player> players, final @NotNull String key, final @Nullable String[] placeholders, final @Nullable String[] input) {
        // The lines are built once and then sent to every player in the collection; an unknown key
        // sends one not-found line to all of them.
        List<String> send = lists.get(key.toLowerCase());
        List<String> finish = new ArrayList<>();

        if (send != null) {
            for (String line : send) {
                finish.add(StringUtils.replaceEach(line, placeholders, input));
            }
        } else {
            finish.add("List not found: " + key);
        }

        players.forEach(player -> {
            finish.forEach(player::sendMessage);
        });
    }

    @Deprecated
    public void sendList(final @NotNull Collection<Player> players, final @NotNull String key, final @Nullable String placeholder, final @Nullable String input) {
        this.sendList(players, key, new String[]{placeholder}, new String[]{input});
    }

    /**
     * Resolves the message once and lets it send to the whole collection; a missing key is
     * reported to each player.
     */
    public Object send(final @NotNull Collection<Player> players, final @NotNull String key, final @Nullable String[] placeholders, final @Nullable String[] input) {
        BaseMessage message = findMessage(key);

        if (message == null) {
            sendNotFound(players, key);
            return null;
        }

        if (!message.hasContent()) {
            return null;
        }

        return message.sendToPlayers(players, placeholders, input);
    }

    public void setHeader(@NotNull String header) {
        this.header = header;
    }

    public void putString(final @NotNull String key, final @NotNull String value) {
        // Stores a string under its lowercase key, overwriting any loaded value until the next
        // load of that key.
        this.texts.put(key.toLowerCase(), value);
    }

    @NotNull
    private File getChatFile(String fileName) {
        // Resolves to "<lowercased plugin name>-chat-<fileName>" inside the manager's folder in
        // the plugin data folder.
        return new File(this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder, TextUtils.toLower(this.plugin.getName()) + "-chat-" + fileName);
    }

    /**
     * Merges the user's language file with the bundled default resource, optionally saves the
     * merged result, then fills the texts, messages and lists maps. Without that resource it
     * returns before touching any file or cache.
     */
    private void loadFile(final @NotNull String folder, String fileName, final @NotNull String defaultName, boolean save) {
        InputStream inputStream = this.plugin.getResource(folder + "/" + defaultName);

        if (inputStream == null) {

            return;
        }

        String path = this.plugin.getDataFolder().getAbsolutePath() + File.separator + folder;

        if (save) {
            new File(path).mkdirs();
        }

        // With general.force-default on, the bundled English file is used and an existing user
        // file with that name is deleted below.
        boolean forceDefault = PluginCore.getInstance().getConfiguration().getBoolean("general.force-default");

        if (forceDefault) {
            fileName = "en-US.yml";
        }

        File file = this.getChatFile(fileName);

        // Falls back to the plain file name when the "-chat-" file does not exist.
        if (!file.exists()) {
            file = new File(path, fileName);
        }

        boolean existed = file.exists();

        if (existed) {
            if (forceDefault) {
                // existed stays true only if the delete fails, so a deleted file is treated as new
                // and no change summary is logged.
                existed = !file.delete();
            }

            migrateOldFormat(YamlConfiguration.loadConfiguration(file), file); // migrate old format
        }

        HashMap<String, Object> defaults;
        try {
            // The deep value map holds every path, section paths included, such as both "general"
            // and "general.prefix.normal".
            defaults = (HashMap<String, Object>) YamlConfiguration.loadConfiguration(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).getValues(true);
        } catch (NullPointerException ex) {
            log(Level.WARNING, "Failed to load default language file. Please make sure restart your server.");

            try {
                Bukkit.getScheduler().runTaskTimerAsynchronously(PluginCore.getInstance().getPlugin(), () -> {
                            log(Level.WARNING, "Failed to load default language file. Please make sure restart your server.");
                        },
                        20L, 20L);
            } catch (Throwable e) {
            }

            // With an empty default map, the merge below keeps only reset-free current values and
            // drops every other key.
            defaults = new HashMap<>();
        }

        FileConfiguration fc;

        boolean error;

        if (!file.exists()) {
            error = false;
            fc = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource(folder + "/" + defaultName), "file not found"), StandardCharsets.UTF_8));
        } else {
            fc = YamlConfiguration.loadConfiguration(file);
            // An empty top-level map from an existing file is taken as a YAML syntax error; the
            // bundled default is used for this load and error stops the file from being
            // overwritten.
            if (fc.getValues(false).isEmpty()) {
                for (int i = 0; i < 8; i++) {
                    this.log(Level.WARNING, "You have some YML format mistakes in your messages language file (" + file.getName() + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                error = true;
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource(folder + "/" + defaultName), "resource is null: " + defaultName), StandardCharsets.UTF_8));
            } else {
                error = false;
            }
        }

        HashMap<String, Object> currentValues = (HashMap<String, Object>) fc.getValues(true);

        // Reset paths drop keys only from currentValues, not from fc; the loop below then writes
        // the default over each dropped key. Reset "general.prefix" removes
        // "general.prefix.normal", which gets its bundled value back.
        if (!this.resetPaths.isEmpty()) {
            for (final String curr : new ArrayList<>(currentValues.keySet())) {
                for (String reset : this.resetPaths) {
                    if (TextUtils.toLower(curr).startsWith(reset)) {
                        currentValues.remove(curr);
                    }
                }
            }
        }

        // Adds every default path the user file lacks, including reset ones, keeping the user's
        // other values.
        for (final Map.Entry<String, Object> entry : defaults.entrySet()) { // set missing values
            if (!currentValues.containsKey(entry.getKey())) {
                fc.set(entry.getKey(), entry.getValue());
            }
        }

        // Deletes any user path without a default counterpart, so renamed keys vanish from the
        // saved file.
        for (final String key : currentValues.keySet()) { // remove values that are not used anymore
            if (!defaults.containsKey(key)) {
                fc.set(key, null);
            }
        }

        if (save && !error) {
            this.saveFile(fc, file);

            if (existed) { // some logging
                // Reset keys also count as additions here, because they were removed from
                // currentValues.
                Collection<String> additions = defaults.keySet().stream().filter((s) -> !currentValues.containsKey(s)).collect(Collectors.toList());

                if (!additions.isEmpty()) {
                    this.log(Level.INFO, "Added " + additions.size() + " new value(s) to the language file. More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");
                    PluginCore.appendChangelog(this.plugin, "", "--> Language file (" + fileName + "): ");

                    for (final String line : additions) {
                        // Keys under "general." are logged as strings, all others as messages.
                        PluginCore.appendChangelog(this.plugin, "+ " + (line.startsWith("general.") ? "String" : "Message") + ": " + line);
                    }
                }

                Collection<String> removed = new ArrayList<>();

                for (final String s : currentValues.keySet()) {
                    if (!defaults.containsKey(s)) {
                        removed.add(s);
                    }
                }

                if (removed.size() != 0) {
                    this.log(Level.INFO, "Removed " + removed.size() + " no longer used values from language file: " + removed);
                }
            }

            // Reads the saved file back, so the caches are built from exactly what was written.
            fc = YamlConfiguration.loadConfiguration(file);
        }

        // Each "general" entry is cached without its "general." prefix, with newline tags turned
        // into line breaks and colours normalized.
        for (final String type : new String[]{"general"}) { // add strings
            ConfigurationSection strings = fc.getConfigurationSection(type);

            if (strings != null) {
                for (final Map.Entry<String, Object> entry : strings.getValues(true).entrySet()) {
                    final String content = entry.getValue().toString();
                    this.texts.put(entry.getKey().toLowerCase(), TextUtils.normalizeColors(content.replaceAll(MessageManager.newlineTag, MessageManager.NEWLINE)));
                }
            }
        }

        // Under force-default fileName became "en-US.yml", so when another language is configured
        // the prefix is not updated from this load.
        if (fileName.equals(this.languageFile)) {
            this.setPrefix(this.getString("prefix.normal"));
        }

        final String name = this.plugin.getName();

        for (String type : this.getSections()) {
            String[] d = type.split("\\.");
            final String p;

            // Sections named after the plugin, and one-part sections such as "help", add no key
            // prefix; a section "other.message" prefixes its keys with "other.".
            if (d.length >= 2 && !d[0].equalsIgnoreCase(name)) {
                p = d[0] + ".";
            } else {

                p = "";
            }

            ConfigurationSection messageSection = fc.getConfigurationSection(type);

            if (messageSection != null) {
                for (final Map.Entry<String, Object> entry : messageSection.getValues(true).entrySet()) {
                    // Non-string values, such as nested sections, are skipped; only leaf strings
                    // become messages.
                    if (!(entry.getValue() instanceof String)) {
                        continue;
                    }

                    String text = entry.getValue().toString();
                    final boolean containsPAPI = placeholderPattern.matcher(text).find();
                    final String key = p + entry.getKey().toLowerCase();

                    BaseMessage message;

                    // "#t#" marks a title: text up to the first newline tag is the title, the
                    // second part the subtitle, the third the action bar. "#t#Hi[newline]Sub"
                    // gives title "Hi", subtitle "Sub" and no action bar.
                    if (text.startsWith("#t#")) {
                        text = TextUtils.normalizeColors(text.substring(3));
                        String[] lines = text.split(MessageManager.newlineTag);

                        if (lines.length == 1) {
                            // Falls back to "{newline}" separators when no bracket tag split the
                            // text.
                            lines = text.split("\\{newline}");
                        }

                        final String subtitle;
                        final String actionbar;

                        if (lines.length > 1) {
                            subtitle = TextUtils.normalizeColors(lines[1]);
                            actionbar = lines.length > 2 ? TextUtils.normalizeColors(lines[2]) : null;
                        } else {
                            subtitle = "";
                            actionbar = null;
                        }

                        message = new TitleMessage(containsPAPI, TextUtils.normalizeColors(lines[0]), subtitle, actionbar);
                    } else if (text.startsWith("#a#")) {
                        message = new ActionBarMessage(containsPAPI, TextUtils.normalizeColors(text.substring(3)));
                    } else {
                        final boolean prefix;

                        // The tag is matched case-insensitively but cut by its length, so
                        // "[NoPrefix]" is stripped as well.
                        if (text.toLowerCase().startsWith(MessageManager.noPrefixTag)) {
                            text = text.substring(MessageManager.noPrefixTag.length());
                            prefix = false;
                        } else if (type.equalsIgnoreCase("help") && entry.getKey().startsWith("command")) { // no prefix for help
                            prefix = false;
                        } else {
                            final int lastIndex = entry.getKey().lastIndexOf(".");
                            final String last = lastIndex != -1 ? entry.getKey().substring(lastIndex + 1) : entry.getKey();
                            // List-style keys ending in header, entry or footer also skip the
                            // prefix; every other chat message gets it.
                            prefix = !last.equals("header") && !last.equals("entry") && !last.equals("footer");
                        }

                        // The boss-bar marker is checked after a [noprefix] tag is removed, so
                        // "[noprefix]#b#..." is also a boss bar.
                        if (text.startsWith("#b#")) {
                            String msg = text.substring(3);

                            // config options
                            Map<String, String> options = this.parseOptions(msg);

                            // Defaults used when no option, or an invalid one, is given: purple,
                            // solid, stay 6.
                            BarColor barColor = BarColor.PURPLE;
                            BarStyle barStyle = BarStyle.SOLID;
                            int stay = 6;

                            if (!options.isEmpty()) {
                                // With options, the message is the text with its config block
                                // removed; without them it stays the text after "#b#".
                                msg = options.get("message");

                                if (options.containsKey("color")) {
                                    try {
                                        // Option values are upper-cased before enum lookup, so
                                        // "red" selects BarColor.RED; an unknown name keeps the
                                        // default and logs a warning.
                                        barColor = BarColor.valueOf(TextUtils.toUpper(options.get("color")));
                                    } catch (IllegalArgumentException ex) {
                                        this.log(Level.WARNING, "Invalid color: " + options.get("color") + " Message: " + key);
                                    }
                                }

                                if (options.containsKey("style")) {
                                    try {
                                        barStyle = BarStyle.valueOf(TextUtils.toUpper(options.get("style")));
                                    } catch (IllegalArgumentException ex) {
                                        this.log(Level.WARNING, "Invalid style: " + options.get("style") + " Message: " + key);
                                    }
                                }

                                if (options.containsKey("time")) {
                                    try {
                                        stay = Integer.parseInt(options.get("time"));
                                    } catch (NumberFormatException ex) {
                                        this.log(Level.WARNING, "Invalid time: " + options.get("time") + " Message: " + key);
                                    }
                                }
                            }

                            msg = TextUtils.normalizeColors(msg);
                            message = new BossBarMessage(key, containsPAPI, msg, barColor, barStyle, stay);
                        } else {
                            final String msg = TextUtils.normalizeColors(text.trim());
                            message = new ChatMessage(containsPAPI, msg, prefix);
                        }
                    }

                    this.messages.put(key, message);
                }
            }
        }

        ConfigurationSection listSection = fc.getConfigurationSection("list");

        if (listSection != null) {
            // Nested list keys are cached without the "list." prefix and lowercased; each line's
            // colours are normalized in place first.
            for (String l : listSection.getKeys(true)) {
                List<String> ll = listSection.getStringList(l);

                for (int i = 0; i < ll.size(); i++) {
                    ll.set(i, TextUtils.normalizeColors(ll.get(i)));
                }

                this.lists.put(l.toLowerCase(), ll);
            }
        }
    }

    private void log(@NotNull Level level, @NotNull String message) {
        plugin.getLogger().log(level, "[Language] " + message);
    }

    /**
     * Reads the first [config]...[/config] block. For "[config]color:red,time:10[/config]Hi" it
     * returns color=red, time=10 and message="Hi"; without a block it returns an empty immutable
     * map.
     */
    private Map<String, String> parseOptions(@NotNull String input) {
        Matcher matcher = configPattern.matcher(input);

        if (matcher.find()) {
            Map<String, String> map = new HashMap<>();
            int start = matcher.start();
            int end = matcher.end();

            String config = input.substring(start, end);
            // replace removes every occurrence of this exact block from the message text, not only
            // the first.
            input = input.replace(config, "");
            // strip the surrounding [config] and [/config] tags
            config = config.substring(8, config.length() - 9);

            for (final String option : config.split(",")) {
                // Only the part after the first colon is kept: "a:b:c" maps a to "b"; options
                // without a colon are logged and skipped.
                String[] d = option.split(":");

                if (d.length < 2) {
                    this.log(Level.WARNING, "Invalid config options detected: \"" + option + "\" in \"" + input + "\".");
                } else {
                    map.put(d[0], d[1]);
                }
            }

            map.put("message", input);
            return map;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Moves top-level "command" and "message" sections under "<lowercased plugin name>." so they
     * match the sections registered in the constructor, and saves the file at once.
     */
    private void migrateOldFormat(FileConfiguration fc, File file) {
        if (fc.contains("command") || fc.contains("message")) {
            this.log(Level.INFO, "Old file format detected. Migrating...");
            String name = TextUtils.toLower(this.plugin.getName());

            ConfigurationSection commandSec = fc.getConfigurationSection("command");
            if (commandSec != null) {
                fc.createSection(name + ".command", commandSec.getValues(true));
                fc.set("command", null);
            }

            ConfigurationSection messageSec = fc.getConfigurationSection("message");
            if (messageSec != null) {
                fc.createSection(name + ".message", messageSec.getValues(true));
                fc.set("message", null);
            }

            saveFile(fc, file);
            this.log(Level.INFO, "Migration complete.");
        }
    }

    private void saveFile(final FileConfiguration fc, final File file) {
        // Every saved language file gets the current header, including files written by the
        // migration.
        fc.options().header(header);

        try {
            fc.save(file);
        } catch (IOException ex) {
            // A failed save is printed and logged but not rethrown, so loading continues with the
            // in-memory values.
            ex.printStackTrace();
            this.log(Level.WARNING, "Couldn't save language file. Please send the error to plugin support via DISCORD or PRIVATE MESSAGE.");
        }
    }

    public enum DisplayType {
        CHAT,
        TITLE,
        ACTIONBAR,
        BOSSBAR
    }
}
