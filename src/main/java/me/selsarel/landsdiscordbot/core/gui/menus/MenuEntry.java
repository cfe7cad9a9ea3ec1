/*
 * Abstract base for a menu entry that pairs a lowercased name with the menu config looked up by id
 * when it is constructed. Subclasses build their Menu asynchronously from the player, the
 * arguments and a root flag, and may override tab completion, which returns null by default.
 */
package me.selsarel.landsdiscordbot.core.gui.menus;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.menu.Menu;
import me.selsarel.landsdiscordbot.core.menu.config.menu.MenuConfig;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MenuEntry {
    public final String name;
    public final MenuConfig config;

    public MenuEntry(@NotNull String name, @NotNull String menuId) {
        // The name is stored lowercased, so "Members" is kept as "members".
        this.name = name.toLowerCase();
        // Fails fast with a NullPointerException during construction if the GUI config has no menu
        // under menuId.
        this.config = Objects.requireNonNull(PluginCore.getInstance().getGuiManager().getMenu(menuId), "Menu does not exist: " + menuId);
    }

    @NotNull
    public abstract CompletableFuture<Menu> execute(@NotNull Player player, @NotNull String[] args, boolean root);

    @Nullable
    public List<String> tabComplete(Player player, String[] args) {
        return null;
    }
}
