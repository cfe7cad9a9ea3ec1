/*
 * Builds the GUI menus and items from a per-language YAML file that is merged with the bundled
 * en-US defaults and definitions_gui.yml, and stores the results in lowercase-keyed maps read
 * through the getters. load() picks or creates the file and migrates the old layout. It adds
 * missing default keys, drops menus and items that the defaults no longer have, and applies queued
 * reset requests. It then calls loadSections, which builds the common menu first so other menus
 * and items can inherit from commonConfig, and saves the file unless it failed to parse. resetItem
 * and resetMenu only queue work for the next load, and reinitialize clears the built maps before
 * loading again.
 */
package me.selsarel.landsdiscordbot.core.menu.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.ItemUtils;
import me.selsarel.landsdiscordbot.core.menu.config.item.BaseItem;
import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.core.menu.config.item.ItemType;
import me.selsarel.landsdiscordbot.core.menu.config.item.RangedItemConfig;
import me.selsarel.landsdiscordbot.core.menu.config.item.SimpleItemConfig;
import me.selsarel.landsdiscordbot.core.menu.config.menu.AutoCorrectMenuConfig;
import me.selsarel.landsdiscordbot.core.menu.config.menu.MenuConfig;
import me.selsarel.landsdiscordbot.core.menu.config.menu.MenuType;
import me.selsarel.landsdiscordbot.core.menu.config.menu.RangedMenuConfig;
import me.selsarel.landsdiscordbot.core.menu.config.menu.SimpleMenuConfig;
import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.util.TextUtils;
import me.selsarel.landsdiscordbot.core.util.slot.MultiSlotRange;
import me.selsarel.landsdiscordbot.core.util.slot.SingleSlot;
import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;
import me.selsarel.landsdiscordbot.core.util.slot.SlotSpan;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiManager {
  /**
   * matches() needs the whole command wrapped, so "[C]say hi[/C]" becomes a console command "say
   * hi", while "say [C]hi[/C]" stays a player command.
   */
  public static final Pattern CONSOLE_PATTERN = Pattern.compile("\\[C](.+?)\\[/C]");
  /**
   * These are 3 and 4, the lengths of the opening and closing markers, used to cut the inner
   * command out of a matched string.
   */
  public static final int OFFSET_START = "[C]".length();
  public static final int OFFSET_END = "[/C]".length();
  /**
   * A single shared instance, returned by getItemStack for any id that addItem never registered.
   */
  private static final ItemStack DEFAULT_HEAD = new ItemStack(Material.PLAYER_HEAD);
  /**
   * Keyed by the menu section name with its type prefix stripped and lowercased, and filled by
   * loadMenu.
   */
  private final Map<String, MenuConfig> menus = new HashMap<>();
  private final Map<String, String> generalValues = new HashMap<>();
  private final Map<String, BaseItem> physicalItems = new HashMap<>();
  private final Map<String, ItemStack> itemStacks = new HashMap<>();
  /**
   * Holds lowercased full item paths, matched against itemPath in loadItems, and is emptied at the
   * end of every load.
   */
  private final Set<String> resetItems = new HashSet<>();
  /**
   * Holds lowercased menu section names, not paths, matched against se.getName() in load, and is
   * emptied after each load.
   */
  private final Set<String> resetMenus = new HashSet<>();
  private final Plugin plugin;
  /**
   * When positive, lore is wrapped by ItemUtils.wrapLore; otherwise each lore line only has its
   * colours normalized.
   */
  private final int maxLore;
  private String folder;
  private String language;
  private String header = "";
  /**
   * Template for every other menu: its size, entry range, items, data, name, lore and model data
   * are inherited where a menu or item leaves them out.
   */
  private AutoCorrectMenuConfig commonConfig;

  /**
   * Only stores settings and the file header; nothing is read until load() or reinitialize() runs.
   */
  public GuiManager(Plugin plugin, String folder, String language, int maxLore) {
    this.plugin = plugin;
    this.maxLore = maxLore;
    this.language = language;
    this.folder = folder;
    setHeader("Here you can edit all GUI menus.\n" +
        "\n" +
        "If you encounter any issues or have questions:\n" +
        "Discord: https://discord.example/invite\n" +
        "\n" +
        "Wiki: https://wiki.example/GUI-Menus");
  }

  /**
   * Parses each command once. The placeholder check runs over the whole list, so one line with a
   * placeholder sends every command in the list through the placeholder parser. After that,
   * StringUtils.replaceEach swaps each p entry for the matching v entry.
   */
  public static List<CommandAction> parseCommands(List<String> commands) {
    List<CommandAction> commandActions = new ArrayList<>();
    boolean containsPAPI = containsPlaceholder(commands);

    for (String cmd : commands) {
      Matcher matcher = CONSOLE_PATTERN.matcher(cmd);
      commandActions.add(matcher.matches() ?
          new CommandAction(cmd.substring(OFFSET_START, cmd.length() - OFFSET_END)) {
            @Override
            public boolean execute(@Nullable Player player, @Nullable String[] p, String[] v) {
              // Runs as the console sender, so a null player is accepted and is only passed to the
              // placeholder parser.
              return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), StringUtils.replaceEach(containsPAPI ? PluginCore.getInstance().getPlaceholderParser().apply(player, command) : command, p, v));
            }
          } : new CommandAction(cmd) {
        @Override
        public boolean execute(@Nullable Player player, @Nullable String[] p, String[] v) {
          // Player commands need someone to run them, so with no player the action reports false
          // and runs nothing.
          if (player == null)
            return false;

          return player.performCommand(StringUtils.replaceEach(containsPAPI ? PluginCore.getInstance().getPlaceholderParser().apply(player, command) : command, p, v)); //player command
        }
      });
    }

    return commandActions;
  }

  /**
   * The key must be the full item path, e.g. gui.admin.items.default.create, because loadItems
   * compares it with the item's section path; it takes effect on the next load.
   */
  public final void resetItem(@NotNull String key) {
    resetItems.add(TextUtils.toLower(key));
  }

  public RangedMenuConfig getCommonConfig() {
    return commonConfig;
  }

  /**
   * Ids are matched lowercased; an unknown id throws a NullPointerException carrying the menu id.
   */
  @NotNull
  public final MenuConfig getMenu(@NotNull String id) {
    return Objects.requireNonNull(this.menus.get(TextUtils.toLower(id)), "menu does not exist: " + id);
  }

  @NotNull
  public final String getLanguage() {
    return language;
  }

  /**
   * Physical items come from the top-level physical section and are keyed by their stripped,
   * lowercased item name.
   */
  @NotNull
  public final BaseItem getPhysicalItem(String key) {
    return Objects.requireNonNull(this.physicalItems.get(TextUtils.toLower(key)), "physical item does not exist: " + key);
  }

  @NotNull
  public final ItemStack getItemStack(String id) {
    return this.itemStacks.getOrDefault(TextUtils.toLower(id), DEFAULT_HEAD);
  }

  /**
   * Returns null for an unknown id; keys are paths relative to the general section, lowercased.
   */
  public final String getGeneralValue(String id) {
    return this.generalValues.get(TextUtils.toLower(id));
  }

  /**
   * The file is left without saving when it failed to parse. The reset queues are always emptied,
   * even when no gui section exists.
   */
  public final void load() {
    // With force-default, the en-US file is used and any existing file is deleted so it is rebuilt
    // from the defaults.
    boolean forceDefault = PluginCore.getInstance().getConfiguration().getBoolean("general.force-default");
    String language = forceDefault ? "en-US" : this.language;
    String path = this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder;
    new File(path).mkdirs();
    File file = getGuiFile();

    // The plugin-named file wins; only when it is missing does the "<language>_gui.yml" file take
    // its place.
    if (!file.exists()) {
      file = new File(path, language + "_gui.yml");
    }

    boolean existed = file.exists();

    if (existed) {
      if (forceDefault) {
        // A successful delete makes existed false, so the file is treated as new and later written
        // from the defaults.
        existed = !file.delete();
      }

      // Migration saves the reshaped file before it is read again below, so the rest of load sees
      // the new layout.
      migrateOldFormat(YamlConfiguration.loadConfiguration(file), file);
    }

    // getValues(true) flattens the tree, so this holds every leaf path and every section path,
    // such as gui.admin and gui.admin.title.
    HashMap<String, Object> defaults = (HashMap<String, Object>) YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("Language/en-US_gui.yml"), "couldn't load default GUI file. Please restart your server."), StandardCharsets.UTF_8)).getValues(true);
    boolean error = false; //used to control if file should be saved
    FileConfiguration fc;

    if (existed) {
      fc = YamlConfiguration.loadConfiguration(file);

      // A file that yields no values at all is taken as a YAML syntax error.
      if (fc.getValues(true).isEmpty()) {
        //load default language
        for (int i = 0; i < 8; i++) {
          log(Level.WARNING, "You have at least one YML format mistake in your GUI language file (" + file.getName() + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
        }

        // error stops the broken user file from being overwritten and skips the changelog; the
        // bundled defaults are used for this load instead.
        error = true;
        fc = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("Language/en-US_gui.yml"), "couldn't read default language, please restart your server"), StandardCharsets.UTF_8));
      }
    } else {
      // With no file on disk, the bundled default is the starting point and is saved to file at
      // the end.
      fc = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("Language/en-US_gui.yml"), "couldn't read default language, please restart your server"), StandardCharsets.UTF_8));
    }

    FileConfiguration definitions = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("definitions_gui.yml"), "couldn't read definitions_gui.yml, please restart your server"), StandardCharsets.UTF_8));
    // definitions_gui.yml entries are added after the language defaults, so a key present in both
    // takes the definitions value.
    defaults.putAll(definitions.getValues(true));
    HashMap<String, Object> currentValues = (HashMap<String, Object>) fc.getValues(true);

    //copy non existing
    for (Map.Entry<String, Object> entry : defaults.entrySet()) {
      if (!currentValues.containsKey(entry.getKey())) {
        fc.set(entry.getKey(), entry.getValue());
      }
    }

    ConfigurationSection guisSec = fc.getConfigurationSection("gui");

    if (guisSec != null) {
      Collection<String> removed = new ArrayList<>();

      for (String section : guisSec.getKeys(false)) {
        ConfigurationSection se = guisSec.getConfigurationSection(section);

        if (se == null)
          continue;

        String menuPath = Objects.requireNonNull(se.getCurrentPath(), "menu path can't be null");

        // A menu the defaults no longer contain is deleted from the file and reported in removed
        // as "path.*".
        if (!defaults.containsKey(menuPath)) {
          fc.set(menuPath, null);
          removed.add(menuPath + ".*");
        } else {
          // Resetting replaces the whole menu section with the default value for that path.
          if (this.resetMenus.contains(TextUtils.toLower(se.getName()))) {
            log(Level.INFO, "Reseting menu: " + menuPath);
            fc.set(menuPath, defaults.get(menuPath));
          }
        }
      }

      // The change report below is only made for a file that existed and loaded without error.
      if (!existed || error) ; //didn't exist before create new or error plugin can't modify. do nothing
      else {
        List<String> additions = new ArrayList<>();

        for (String line : defaults.keySet()) {
          if (currentValues.containsKey(line)) {
            continue;
          }

          // For non-general keys, the parent path names the item, and at least three dots are
          // needed. For example, gui.admin.items.default.create.lore gives
          // gui.admin.items.default.create (four dots), listed once. gui.admin.title gives
          // gui.admin (one dot) and is skipped.
          if (!line.startsWith("general")) {
            int ind = line.lastIndexOf("."); //eg gui.admin.items.default.create.lore
            if (ind == -1)
              continue;

            String item = line.substring(0, ind);
            if (StringUtils.countMatches(item, ".") < 3 || additions.contains(item))
              continue;

            additions.add(item);
          } else {
            // General keys are reported one by one rather than grouped by parent.
            additions.add(line);
          }
        }

        if (!additions.isEmpty()) {
          log(Level.INFO, "Added " + additions.size() + " new value(s) to the GUI file. More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");
          PluginCore.appendChangelog(this.plugin, "", "--> GUI file (" + language + ".yml): ");

          for (String entry : additions) {
            PluginCore.appendChangelog(this.plugin, "+ " + (entry.startsWith("general.") ? "String" : "Item") + ": " + entry);
          }
        }

        if (!removed.isEmpty()) {
          log(Level.INFO, "Removed " + removed.size() + " no longer used values from language file: " + removed);
        }
      }

      // loadSections runs before saving because loadItems also edits fc, deleting obsolete items
      // and writing reset values, and those edits must reach the file.
      loadSections(fc, defaults, removed);
      if (!error) {
        saveFile(fc, file);
      }

      // Closing every open view means no player keeps using a menu built from the configs this
      // load replaced.
      Bukkit.getOnlinePlayers().forEach((player) -> {
        InventoryView inventoryView = player.getOpenInventory();
        inventoryView.close();
      });
    }

    this.resetItems.clear();
    this.resetMenus.clear();
  }

  /**
   * The folder stays as it is; the language is read again from general.language, and a null value
   * keeps the current one.
   */
  public final void reload() {
    reinitialize(this.folder, PluginCore.getInstance().getConfiguration().getString("general.language"));
  }

  public final void resetMenu(String menu) {
    this.resetMenus.add(TextUtils.toLower(menu));
  }

  public final void setHeader(String header) {
    this.header = header;
  }

  /**
   * The value is first tried as a Material name, uppercased, e.g. "diamond" gives
   * Material.DIAMOND. Any name that valueOf rejects goes to ItemUtils.createItemOrHead instead.
   */
  public final void addItem(String key, String value) {
    try {
      Material material = Material.valueOf(TextUtils.toUpper(value));
      this.itemStacks.put(TextUtils.toLower(key), new ItemStack(material));
    } catch (IllegalArgumentException ex) {
      this.itemStacks.put(TextUtils.toLower(key), ItemUtils.createItemOrHead(value));
    }
  }

  public final void addGeneralValue(String key, String s) {
    this.generalValues.put(TextUtils.toLower(key), s);
  }

  /**
   * itemStacks is not cleared here, so entries added earlier stay until a load writes the same key
   * again.
   */
  protected final void reinitialize(@Nullable String folder, @Nullable String language) {
    if (folder != null) {
      this.folder = folder;
    }

    if (language != null) {
      this.language = language;
    }

    this.menus.clear();
    this.generalValues.clear();
    this.physicalItems.clear();

    load();
  }

  /**
   * Returns null when there are neither commands nor a sound. Otherwise the commands are parsed
   * once here and run on every click with null placeholder arrays, followed by the sound at the
   * clicker's location.
   */
  private Consumer<InventoryClickEvent> createClickAction(@Nullable List<String> commands, Pattern consolePattern, int offset_start, int offset_end, @Nullable Sound sound, float volume, float pitch) {
    if ((commands != null && !commands.isEmpty()) || sound != null) {
      List<CommandAction> commandActions;
      if (commands != null) {
        commandActions = parseCommands(commands);
      } else {
        commandActions = null;
      }
      return e -> {
        // The clicker is cast to Player, so the handler assumes a player clicked.
        Player player = (Player) e.getWhoClicked();

        //commands
        if (commandActions != null) {
          for (CommandAction data : commandActions) {
            data.execute(player, null, null);
          }
        }

        //play sound
        if (sound != null) {
          player.playSound(player.getLocation(), sound, volume, pitch);
        }
      };
    }

    return null;
  }

  /**
   * Wrapping returns the list built by ItemUtils.wrapLore; otherwise the given list is changed in
   * place and returned.
   */
  private List<String> formatLore(List<String> oldLore) {
    if (oldLore.isEmpty())
      return oldLore;

    if (this.maxLore > 0) {
      return ItemUtils.wrapLore(oldLore, this.maxLore);
    }

    for (int i = 0; i < oldLore.size(); i++) {
      oldLore.set(i, TextUtils.normalizeColors(oldLore.get(i)));
    }

    return oldLore;
  }

  /**
   * Valid slots are 0 to invSize - 1. With invSize 27, slot 27 is rejected as too large.
   */
  private boolean isValidSlot(String path, int slot, int invSize) {
    if (slot < 0) {
      log(Level.WARNING, "Invalid slot. Can't be negative: " + slot + " Path: " + path);
      return false;
    } else if (slot >= invSize) {
      log(Level.WARNING, "Invalid slot. Can't be larger than GUI size: " + slot + " Path: " + path);
      return false;
    }

    return true;
  }

  /**
   * A null list counts as having no placeholder; one matching line is enough.
   */
  private static boolean containsPlaceholder(@Nullable List<String> list) {
    if (list != null) {
      for (String line : list) {
        if (MessageManager.placeholderPattern.matcher(line).find()) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Accepts either a YAML list or a single value. Invalid entries are dropped with a warning. One
   * valid entry is returned as it is, several are combined into a MultiSlotRange, and none gives
   * null so the caller can inherit or fall back.
   */
  @Nullable
  private SlotRange parseSlots(String path, @Nullable Object slots, int invSize) {
    List<SlotRange> ranges = new ArrayList<>();

    if (slots != null) {
      if (slots instanceof List) {
        List<Object> list = (List<Object>) slots;

        for (Object slotEntry : list) {
          SlotRange range = parseSlotEntry(slotEntry.toString(), path, invSize);

          if (range != null) {
            ranges.add(range);
          }
        }
      } else {
        SlotRange range = parseSlotEntry(slots.toString(), path, invSize);

        if (range != null) {
          ranges.add(range);
        }
      }
    }

    if (ranges.isEmpty())
      return null;

    return ranges.size() == 1 ? ranges.get(0) : new MultiSlotRange(ranges);
  }

  @NotNull
  private File getGuiFile() {
    // The file name is "<lowercased plugin name>-gui-<language>.yml", placed in the configured
    // folder.
    return new File(this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder, TextUtils.toLower(this.plugin.getName()) + "-gui-" + this.language + ".yml");
  }

  /**
   * Loads common sounds first, then the common menu, then the gui menus, then physical items,
   * skulls and general values. Each step reads what the earlier ones stored.
   */
  private void loadSections(FileConfiguration fc, Map<String, Object> defaults, Collection<String> removed) {
    ConfigurationSection commonSoundsSec = fc.getConfigurationSection("common_sounds");
    Map<String, Object[]> commonSounds_set = new HashMap<>();
    Map<String, Object[]> commonSounds_click = new HashMap<>();

    if (commonSoundsSec != null) {
      // Common sounds are keyed by item-name prefix: an item "back_button" with no own sound_click
      // uses the click sound stored under "back".
      for (String type : new String[]{"set", "click"}) {
        ConfigurationSection sec = commonSoundsSec.getConfigurationSection(type);

        if (sec != null) {
          for (String key : sec.getKeys(false)) {
            Object[] o = parseSound(key, null, sec.getString(key));
            // Sound names that fail to parse come back as null and are not stored, so items with
            // that prefix get no common sound.
            if (o[0] != null) {
              (type.equalsIgnoreCase("set") ? commonSounds_set : commonSounds_click).put(key, o);
            }
          }
        }
      }
    }

    ConfigurationSection commonSec = fc.getConfigurationSection("common");

    if (commonSec != null) {
      // The common menu must load before the others, because loadMenu and loadItems read
      // commonConfig for sizes, ranges and inherited item fields. The common menu itself loads
      // without the last load's common config, so it inherits nothing from it.
      commonConfig = null;
      commonConfig = (AutoCorrectMenuConfig) loadMenu(fc, commonSec, MenuType.COMMON, defaults, removed, commonSounds_click, commonSounds_set, CONSOLE_PATTERN, OFFSET_START, OFFSET_END);
    } else {
      // Without a common section, menus inherit a 45-slot size and an entry span from index 10 to
      // 36, with an empty title and auto-correct off.
      commonConfig = new AutoCorrectMenuConfig("common", Collections.emptyMap(), 45, new SlotSpan(10, 36), "", false);
    }

    ConfigurationSection guisSec = fc.getConfigurationSection("gui");
    if (guisSec != null) {
      for (String gui : guisSec.getKeys(false)) {
        ConfigurationSection guiSec = guisSec.getConfigurationSection(gui);
        MenuType menuType = MenuType.fromId(gui);

        if (guiSec != null) {
          loadMenu(fc, guisSec.getConfigurationSection(gui), menuType, defaults, removed, commonSounds_click, commonSounds_set, CONSOLE_PATTERN, OFFSET_START, OFFSET_END);
        } else {
          log(Level.WARNING, "GUI section does not exist: " + gui);
        }
      }

      // Physical items get invSize 0, so any configured slot fails isValidSlot and they fall back
      // to slot 0. They receive no common sounds, though they still inherit fields from
      // commonConfig.
      loadItems(fc.getConfigurationSection("physical"), 0, this.physicalItems, fc, defaults, removed, Collections.emptyMap(), Collections.emptyMap(), CONSOLE_PATTERN, OFFSET_START, OFFSET_END);
      ConfigurationSection skulls = fc.getConfigurationSection("skull");

      if (skulls != null) {
        for (Map.Entry<String, Object> entry : skulls.getValues(true).entrySet()) {
          addItem(entry.getKey(), entry.getValue().toString());
        }
      }
    } else log(Level.WARNING, "GUIs section does not exist.");

    ConfigurationSection general = fc.getConfigurationSection("general");

    if (general != null) {
      for (Map.Entry<String, Object> pair : general.getValues(true).entrySet()) {
        Object o = pair.getValue();

        // getValues(true) lists section nodes as well as leaves, so sections are skipped and only
        // their leaves are read.
        if (o instanceof MemorySection) {
          continue;
        }

        // List values are only colour-normalized in place in the loaded configuration;
        // generalValues holds scalar values only.
        if (o instanceof List) {
          List<String> list = (List<String>) o;

          for (int i = 0; i < list.size(); i++) {
            list.set(i, TextUtils.normalizeColors(list.get(i)));
          }

          continue;
        }

        this.generalValues.put(TextUtils.toLower(pair.getKey()).replace(".general.", ""), TextUtils.normalizeColors(String.valueOf(o)));
      }
    }
  }

  private MenuConfig loadMenu(FileConfiguration fc, ConfigurationSection guiSec, MenuType menuType, Map<String, Object> defaults, Collection<String> removed, Map<String, Object[]> commonSounds_click, Map<String, Object[]> commonSounds_set, Pattern consoleCommand, int offset_start, int offset_end) {
    // A menu without its own size takes the common menu's size; otherwise it defaults to 45.
    int size = !guiSec.contains("size") && commonConfig != null ? commonConfig.size : guiSec.getInt("size", 45);

    // The size is rounded up to whole chest rows: 40 becomes 45, 0 or a negative becomes 9, and
    // anything above 45 becomes 54.
    if (size <= 9) {
      size = 9;
    } else if (size <= 18) {
      size = 18;
    } else if (size <= 27) {
      size = 27;
    } else if (size <= 36) {
      size = 36;
    } else if (size <= 45) {
      size = 45;
    } else {
      size = 54;
    }

    String title = TextUtils.normalizeColors(guiSec.getString("title", ""));
    Map<String, BaseItem> items = new LinkedHashMap<>();

    // Common items are inserted first, so the menu's own items with the same id replace them later
    // but keep the common item's place in the order.
    if (menuType != MenuType.COMMON && commonConfig != null) {
      int finalSize = size;
      // Only a menu smaller than the common one shifts items. For example, common 45 and menu 27
      // give modify -18, and a common ranged item that does not fit 27 slots is adjusted by -18
      // when auto-correct is on, or moved to slot 0 when it is off.
      int modify = finalSize < commonConfig.size ? -(commonConfig.size - finalSize) : 0; //negative means move menuitem to the left
      commonConfig.getItems().forEach(item -> {
        ClickableItem apply = item;

        //only auto correct menuitem
        if (modify != 0 && item instanceof RangedItemConfig) {
          SlotRange range = item.getRange();

          if (!range.fitsSize(finalSize)) {
            apply = commonConfig.autoCorrect ? ((RangedItemConfig) item).withSlots(range.adjust(finalSize, modify)) : ((RangedItemConfig) item).withSlots(new SingleSlot(0));
          }
        }

        items.put(item.id, apply);
      });
    }

    // Custom items load after default items, so a custom item with the same id replaces the
    // default one.
    loadItems(guiSec.getConfigurationSection("items.default"), size, items, fc, defaults, removed, commonSounds_click, commonSounds_set, consoleCommand, offset_start, offset_end);
    loadItems(guiSec.getConfigurationSection("items.custom"), size, items, fc, defaults, removed, commonSounds_click, commonSounds_set, consoleCommand, offset_start, offset_end);
    LinkedHashMap<String, ClickableItem> orderedItems = new LinkedHashMap<>();

    // Placeholder items are placed first; all others follow in their insertion order.
    for (Map.Entry<String, BaseItem> entry : items.entrySet()) {
      if (entry.getValue().itemType == ItemType.PLACEHOLDER) {
        orderedItems.put(entry.getKey(), (ClickableItem) entry.getValue());
      }
    }

    items.forEach((key1, base) -> {
      if (orderedItems.containsKey(key1))
        return;

      if (base instanceof ClickableItem) {
        orderedItems.put(key1, (ClickableItem) base);
      } else {
        // Entries that are not ClickableItem are left out of the menu with a warning.
        log(Level.WARNING, "menu item config is not a menu item config");
      }
    }); //add other items, they're after the placeholder ones

    // This stripped, lowercased name is the key used by getMenu.
    String key = TextUtils.toLower(menuType.stripPrefix(guiSec.getName()));
    boolean menuCmd = guiSec.getBoolean("menu-cmd", true);
    MenuConfig menuConfig;

    // Only list and common menus have an entry range. A missing or invalid "entries" value
    // inherits the common range, and falls back to slot 0 after that.
    if (menuType == MenuType.LIST || menuType == MenuType.COMMON) {
      SlotRange range = parseSlots(guiSec.getCurrentPath(), guiSec.get("entries"), size);

      if (range == null) {
        if (commonConfig != null) { //inherit from common
          range = commonConfig.getRange();
        }

        if (range == null) {
          log(Level.WARNING, "No slot ranges configured for list menu: " + guiSec.getCurrentPath());
          range = new SingleSlot(0);
        }
      }

      // The common menu ignores menu-cmd and reads its own auto-correct flag, which defaults to
      // false.
      menuConfig = menuType == MenuType.LIST ? new RangedMenuConfig(key, orderedItems, size, range, title, menuCmd) : new AutoCorrectMenuConfig(key, orderedItems, size, range, title, guiSec.getBoolean("auto-correct", false));
    } else {
      menuConfig = new SimpleMenuConfig(key, orderedItems, size, title, menuCmd);
    }

    this.menus.put(key, menuConfig);
    return menuConfig;
  }

  private void log(Level level, String message) {
    this.plugin.getLogger().log(level, "[GUI] " + message);
  }

  /**
   * Numbers are 1-based in the file and 0-based afterwards. "10-18" becomes SlotSpan(9, 17) and
   * "5" becomes SingleSlot(4). Entries that do not parse, are reversed or fall outside the
   * inventory give null.
   */
  private SlotRange parseSlotEntry(String slotEntry, String path, int invSize) {
    if (slotEntry.contains("-")) {
      String[] d = slotEntry.split("-");
      int start;
      int end;

      // "10-" splits into one part and fails on d[1]. "-3" gives an empty first part, so parseInt
      // throws and both are reported as invalid ranges.
      try {
        start = Integer.parseInt(d[0]) - 1;
        end = Integer.parseInt(d[1]) - 1;
      } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
        log(Level.WARNING, "Invalid slot range: " + slotEntry + " - " + ex.getMessage());
        return null;
      }

      if (end < start) {
        log(Level.WARNING, "Invalid slot range: " + slotEntry + " - End must be larger than start.");
        return null;
      } else if (!isValidSlot(path, start, invSize) || !isValidSlot(path, end, invSize)) {
        return null;
      }

      return new SlotSpan(start, end);
    } else {
      int slot;

      try {
        slot = Integer.parseInt(slotEntry) - 1;
      } catch (NumberFormatException ex) {
        log(Level.WARNING, "Invalid slot: " + slotEntry);
        return null;
      }

      if (isValidSlot(path, slot, invSize)) {
        return new SingleSlot(slot);
      } else {
        return null;
      }
    }
  }

  /**
   * Reads "NAME[:volume[:pitch]]", where volume and pitch default to 1.0. It returns {Sound or
   * null, volume, pitch} boxed as Objects, which createClickAction casts back. If the name parses
   * but a number does not, the warning is logged and the sound is kept with the values read so
   * far.
   */
  private Object[] parseSound(@NotNull String id, Map<String, Object[]> map, @Nullable String input) {
    @Nullable
    Sound sound = null;
    float volume = 1.0f;
    float pitch = 1.0f;

    if (input != null) {
      try {
        String[] d = Objects.requireNonNull(input, "sound can not be null").split(":");
        sound = Sound.valueOf(d[0]);

        if (d.length > 1) {
          volume = Float.parseFloat(d[1]);

          if (d.length > 2) {
            pitch = Float.parseFloat(d[2]);
          }
        }
      } catch (IllegalArgumentException | NullPointerException ex) {
        log(Level.WARNING, "Invalid sound: " + input);
      }
    } else {
      //check for common sounds
      String d = id.split("_")[0];

      if (map != null && map.containsKey(d)) {
        return map.get(d);
      }
    }

    return new Object[]{sound, volume, pitch};
  }

  /**
   * Runs only when a "physical-item" key exists, and saves the reshaped file straight away.
   */
  private void migrateOldFormat(FileConfiguration fc, File file) {
    HashMap<String, Object> defaults = (HashMap<String, Object>) YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("Language/en-US_gui.yml"), "couldn't load default GUI file. Please restart your server."), StandardCharsets.UTF_8)).getValues(true);

    // It moves the physical items under "physical" and moves items from the old type sections into
    // items.default. It strips material, slot, from and to so those come from the defaults, and
    // renames menus that had list entries to "list_<name>".
    if (fc.contains("physical-item")) {
      log(Level.INFO, "Detected old gui file format. Migrating to new format.");

      //physicalitem new pattern
      ConfigurationSection physical_items = fc.getConfigurationSection("physical-item");
      if (physical_items == null) {
        physical_items = fc.getConfigurationSection("physical-Item");
      }

      if (physical_items != null) {
        fc.createSection("physical", physical_items.getValues(true));
        fc.set("physical-item", null);
        fc.set("physical-Item", null);
      }

      ConfigurationSection guisSec = fc.getConfigurationSection("gui");

      if (guisSec != null) {
        for (String guiKey : guisSec.getKeys(false)) {
          ConfigurationSection guiSec = guisSec.getConfigurationSection(guiKey);

          if (guiSec != null) {
            guiSec.set("size", null);
            String title = guiSec.getString("title");

            if (title != null) {
              guiSec.set("title", title.trim());
            }

            boolean isList = false;

            // Items under "l" get the entry_ prefix and mark the menu as a list, items under "a"
            // get child_, and items under "p" are dropped.
            for (String type : new String[]{"s", "f", "l", "a", "p"}) {
              ConfigurationSection typeSec = guiSec.getConfigurationSection(type);

              if (typeSec != null) {
                fc.set(Objects.requireNonNull(typeSec.getCurrentPath(), "path can't be null"), null);

                for (String itemKey : typeSec.getKeys(false)) {
                  ConfigurationSection itemSec = typeSec.getConfigurationSection(itemKey);

                  if (itemSec != null) {
                    switch (type) {
                      case "l":  //list entries
                        itemKey = "entry_" + itemKey;
                        isList = true;
                        break;
                      case "a": //child entries
                        itemKey = "child_" + itemKey;
                        break;
                      case "p":
                        // Inside the switch, continue moves on to the next item, so "p" items are
                        // never copied.
                        continue;
                      default:
                        break;
                    }

                    itemSec.set("material", null);
                    itemSec.set("slot", null);
                    itemSec.set("from", null);
                    itemSec.set("to", null);
                    List<String> lore = itemSec.getStringList("lore");

                    if (!lore.isEmpty()) {
                      for (int i = 0; i < lore.size(); i++) {
                        String s = lore.get(i);
                        // Missing lore lines, or lines read as the text "null", become empty
                        // strings before the lore is written back.
                        if (s == null || s.equals("null")) {
                          lore.set(i, "");
                        }
                      }

                      itemSec.set("lore", lore);
                    }

                    guiSec.createSection("items.default." + itemKey, itemSec.getValues(true));
                  }
                }
              }
            }

            //update list items
            if (isList) {
              // The menu is copied whole under the list_ name and the old section is removed.
              guisSec.createSection("list_" + guiSec.getName(), guiSec.getValues(true));
              guisSec.set(guiSec.getName(), null);
            }
          }
        }
      }

      saveFile(fc, file);
      log(Level.INFO, "Migration complete.");
    }
  }

  private void saveFile(FileConfiguration fc, File file) {
    // The header is set on every save, so the file always carries the current header text.
    fc.options().header(this.header);
    try {
      fc.save(file);
    } catch (IOException e) {
      // A failed save is logged and not rethrown, so loading still finishes with the configs built
      // in memory.
      e.printStackTrace();
      log(Level.WARNING, "Couldn't save language file. Please send error to report via Pm or Discord.");
    }
  }

  /**
   * A null section is ignored. Ids lose their type prefix and are lowercased before use, and each
   * built item is put into map, replacing any earlier item with the same id.
   */
  private void loadItems(ConfigurationSection typeSec, int invSize, Map<String, BaseItem> map, FileConfiguration fc, Map<String, Object> defaults, Collection<String> removed, Map<String, Object[]> commonSounds_click, Map<String, Object[]> commonSounds_set, Pattern consoleCommand, int offset_start, int offset_end) {
    if (typeSec == null)
      return;

    boolean isCustom = typeSec.getName().equalsIgnoreCase("custom");

    for (String item : typeSec.getKeys(false)) {
      ConfigurationSection itemSec = typeSec.getConfigurationSection(item);
      @NotNull ItemType itemType = ItemType.fromId(item);
      // Items from the custom section and placeholder items are auto-applied and always built as
      // RangedItemConfig.
      boolean isAutoApply = isCustom || itemType.isPlaceholder();
      item = TextUtils.toLower(itemType.stripPrefix(item));

      if (itemSec != null) {
        ClickableItem commonItem = null;

        if (this.commonConfig != null) {
          try {
            commonItem = this.commonConfig.getItem(item);
          } catch (NullPointerException ex) {
            //not found
          }
        }

        String itemPath = Objects.requireNonNull(itemSec.getCurrentPath(), "item path can't be null");

        // In non-custom sections, an item whose path is not in the defaults is deleted from the
        // file and skipped unless its type is CUSTOM. A queued reset swaps in the default value
        // for its path.
        if (!isCustom) {
          if (!defaults.containsKey(itemPath)) {
            if (itemType != ItemType.CUSTOM) {
              fc.set(itemPath, null);
              removed.add(itemPath + ".*");
              continue;
            }
          } else {
            if (this.resetItems.contains(TextUtils.toLower(itemPath))) {
              Object o = defaults.get(itemPath);
              if (o == null)
                continue;
              fc.set(itemPath, o);
              // The item is built from the reset values, not from the section they replaced.
              itemSec = fc.getConfigurationSection(itemPath);
            }
          }
        }

        SlotRange range = null;

        // Child items get no slot range. Others use their own slots, then the common item's range,
        // then slot 0 with a warning; physical items go straight to slot 0.
        if (!itemType.isChild()) {
          range = parseSlots(itemPath, itemSec.get("slots"), invSize);

          if (range == null) {
            if (typeSec.getName().equalsIgnoreCase("physical")) {
              range = new SingleSlot(0);
            } else {
              range = commonItem == null ? null : commonItem.getRange();

              if (range == null) {
                log(Level.WARNING, "No valid slots configured for item: " + itemSec.getCurrentPath());
                range = new SingleSlot(0);
              }
            }
          }
        }

        String material_string = itemSec.getString("material", "STONE");

        if (material_string == null) {
          material_string = commonItem == null ? Material.STONE.toString() : commonItem.itemStack.getType().toString();
        }

        // Data keys are lowercased. Without a data section, the item gets its own copy of the
        // common item's data.
        Map<String, Object> dataMap = Collections.emptyMap();

        try {
          ConfigurationSection data = itemSec.getConfigurationSection("data");

          if (data != null) {
            dataMap = new HashMap<>();

            for (Map.Entry<String, Object> entry : data.getValues(true).entrySet()) {
              dataMap.put(TextUtils.toLower(entry.getKey()), entry.getValue());
            }
          } else if (commonItem != null) {
            dataMap = new HashMap<>(commonItem.getData());
          }
        } catch (Throwable throwable) {
          log(Level.WARNING, "Failed to load data values for item. Item: " + itemSec.getCurrentPath());
          throwable.printStackTrace();
        }

        item = TextUtils.toLower(item);
        // Name, lore, model data, enchanted and amount are each taken from the common item with
        // the same id when the item does not set them.
        String displayName = itemSec.contains("name") ? TextUtils.normalizeColors(itemSec.getString("name", "")) : (commonItem == null ? "" : commonItem.name);
        List<String> lore = itemSec.contains("lore") ? formatLore(itemSec.getStringList("lore")) : (commonItem == null ? Collections.emptyList() : commonItem.lore);
        // The name is checked first, so the lore is only scanned when the name has no placeholder.
        boolean containsPAPI = MessageManager.placeholderPattern.matcher(displayName).find();

        if (!containsPAPI) {
          containsPAPI = containsPlaceholder(lore);
        }

        @Nullable
        Integer modelData = null;

        if (itemSec.contains("model-data")) {
          modelData = itemSec.getInt("model-data");
        } else if (commonItem != null) {
          modelData = commonItem.modelData;
        }

        boolean enchanted = itemSec.getBoolean("enchanted", commonItem == null ? false : commonItem.enchanted);
        int amount = itemSec.getInt("amount", commonItem == null ? 1 : commonItem.amount);
        // Sounds fall back by id prefix to the common sounds loaded in loadSections, and the click
        // sound is built into the handler.
        @NotNull Object[] sound_click = parseSound(item, commonSounds_click, itemSec.getString("sound_click"));
        @NotNull Object[] sound_set = parseSound(item, commonSounds_set, itemSec.getString("sound_set"));
        List<String> commandsList = itemSec.getStringList("commands");
        Consumer<InventoryClickEvent> clickHandler = createClickAction(commandsList, consoleCommand, offset_start, offset_end, (Sound) sound_click[0], (float) sound_click[1], (float) sound_click[2]);
        boolean inheritItemStack = material_string.equalsIgnoreCase("inherit");
        boolean enabled = itemSec.getBoolean("enabled", true);
        final ClickableItem itemConfig;

        // Non-auto-applied child items have no range and become SimpleItemConfig; every other item
        // needs the range computed above.
        if (itemType.isChild() && !isAutoApply) {
          itemConfig = new SimpleItemConfig(itemType, item, material_string, displayName, lore, containsPAPI, enchanted, amount, modelData, enabled, dataMap, clickHandler, itemType == ItemType.CHILD || inheritItemStack, sound_set);
        } else {
          itemConfig = new RangedItemConfig(itemType, item, material_string, displayName, lore, containsPAPI, enchanted, amount, modelData, Objects.requireNonNull(range, "range can't be null for item: " + itemPath), enabled, isAutoApply, dataMap, clickHandler, inheritItemStack, sound_set);
        }

        map.put(item, itemConfig);
      }
    }
  }
}
