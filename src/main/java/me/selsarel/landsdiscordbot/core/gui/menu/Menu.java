/*
 * A chest-style menu tied to a player session. The constructor loads its layout from the GUI
 * manager by id and records the session's current menu as the one to return to. createInventory
 * builds the inventory with a placeholder-parsed title and calls init. init lets the config place
 * its items, adds an optional back item, then calls the subclass's populate. Items live in a slot
 * map that setItem and removeItem mirror into the inventory. show refreshes the items and queues
 * the session to open this menu; a click goes to the item first and, if the item reports a change,
 * to handleItemClick.
 */
package me.selsarel.landsdiscordbot.core.gui.menu;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.selsarel.landsdiscordbot.core.menu.config.GuiManager;
import me.selsarel.landsdiscordbot.core.menu.config.menu.MenuConfig;
import me.selsarel.landsdiscordbot.core.menu.config.item.ItemType;
import me.selsarel.landsdiscordbot.core.gui.item.impl.BasicMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.ChildMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.DelayedMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.ClickableMenuItem;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Menu {

    /**
     * One shared worker thread for every menu, so async item refreshes run one after another. The
     * thread ends after a minute without work, so none lingers once the plugin is disabled or
     * reloaded.
     */
    protected static final Executor asyncExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    public final PlayerSession session;
    /**
     * Same object as session when a two-argument constructor is used.
     */
    public final PlayerSession targetSession;
    /**
     * Maps slot to item; one item may sit in several slots, and refreshItems handles that case.
     */
    protected final Map<Integer, ClickableMenuItem> items = new HashMap<>();
    protected final MenuConfig config;
    protected final boolean setBackItem;
    /**
     * Used by openPreviousMenu, goBack and the back item; when it is null, going back closes the
     * window instead.
     */
    protected Menu previousMenu;
    protected Inventory inventory;
    protected MenuState state;

    public Menu(@NotNull String id, @NotNull PlayerSession session) {
        this(id, session, session, true);
    }

    public Menu(@NotNull String id, @NotNull PlayerSession session, @NotNull PlayerSession targetSession) {
        this(id, session, targetSession, true);
    }

    public Menu(@NotNull String id, @NotNull PlayerSession session, @NotNull PlayerSession targetSession, boolean withBackItem) {
        this.session = session;
        this.targetSession = targetSession;
        this.config = getGuiManager().getMenu(id);
        // Read at construction, so the menu the session shows before this one opens becomes the
        // back target.
        this.previousMenu = session.getCurrentMenu();
        this.setBackItem = withBackItem;
    }

    /**
     * On a missing permission, shows the failure_permission child item with {permission} filled in
     * and returns false, so the caller can stop handling the click.
     */
    public final boolean checkPermission(String permission, InventoryClickEvent e) {
        if (!session.getPlayer().hasPermission(permission)) {
            ChildMenuItem.create(this, "failure_permission", e, new String[]{"{permission}"}, () -> new String[]{permission}, null, null);
            return false;
        }

        return true;
    }

    public final void closeInventory() {
        this.session.getPlayer().getOpenInventory().close();
    }

    @Nullable
    public final ClickableMenuItem getItem(int slot) {
        return items.get(slot);
    }

    public final Inventory getInventory() {
        return inventory;
    }

    @Nullable
    public final Menu getPreviousMenu() {
        return previousMenu;
    }

    public final void setPreviousMenu(@Nullable Menu menu) {
        previousMenu = menu;
    }

    @NotNull
    public final MenuState getState() {
        return state;
    }

    public final void setState(@NotNull MenuState guiState) {
        this.state = guiState;
    }

    @NotNull
    public MenuConfig getConfig() {
        return config;
    }

    @NotNull
    public String getName() {
        return config.title;
    }

    public final boolean isOpening() {
        return state == MenuState.OPENING;
    }

    public void onClick(@NotNull InventoryClickEvent e) {
        // Clicks in the player's own inventory and clicks outside the window (no clicked
        // inventory) are ignored.
        if (e.getClickedInventory() == null || e.getClickedInventory().getType() == InventoryType.PLAYER) {
            return;
        }

        ClickableMenuItem clicked = getItem(e.getSlot());

        if (clicked == null) {
            return;
        }

        // Only a true result from the item's own handler leads on to handleItemClick.
        if (clicked.onClick(e)) {
            handleItemClick(e, clicked);
        }
    }

    public void onClose() {
    }

    public final void scheduleOpen() {
        // Runs as a main-thread scheduler task, so a menu shown from inside an inventory event
        // opens after that event is handled.
        Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), () -> session.openMenu(Menu.this));
    }

    public void show() {
        // Items are refreshed before the open task is queued, so the inventory is current when the
        // session opens it.
        updateItems();
        scheduleOpen();
    }

    public final void removeItem(int slot) {
        // The inventory slot is cleared only when the map held an item for it.
        if (items.remove(slot) != null) {
            inventory.setItem(slot, null);
        }
    }

    public final void setItem(int slot, ClickableMenuItem item) {
        // A replaced delayed item has its pending view cancelled, with null passed, before the new
        // item's stack is written.
        ClickableMenuItem replaced = items.put(slot, item);

        if (replaced != null) {
            if (replaced instanceof DelayedMenuItem) {
                ((DelayedMenuItem) replaced).cancelView(null);
            }
        }

        setInventoryItem(slot, item);

        if (item.config.containsPAPI) {
            // Refresh off the main thread, then, back on the main thread, update the slot only if
            // the item is still placed there.
            CompletableFuture.runAsync(() -> {
                item.applyPlaceholders(session.getPlayer());

                Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), () -> {
                    if (item.equals(items.get(slot))) {
                        setInventoryItem(slot, item);
                    }
                });
            }, asyncExecutor);
        }
    }

    public void setCursorItem(int slot, ItemStack cursor) {
        // The slot must already hold an item, because applyStack uses it without a null check.
        applyStack(slot, cursor);
        reopenMenu();
    }

    protected final void openPreviousMenu() {
        openMenu(previousMenu);
    }

    protected final void goBack(int amount) {
        // goBack(1) behaves like openPreviousMenu; goBack(3) walks three links up the
        // previous-menu chain and closes the window if the chain is shorter.
        openMenu(findMenuBack(amount));
    }

    @NotNull
    protected final GuiManager getGuiManager() {
        return PluginCore.getInstance().getGuiManager();
    }

    protected void init() {
        config.populate(this);

        if (setBackItem) {
            // The {back} placeholder shows the previous menu's trimmed title, or the general
            // "previous" value when there is no previous menu.
            BasicMenuItem.create(this, "back", null, new String[]{"{back}"}, () -> new String[]{previousMenu == null ? getGuiManager().getGeneralValue("previous") : previousMenu.getName().trim()}, null, null, e -> {
                openPreviousMenu();
                return false;
            });
        }

        populate();
    }

    protected void handleItemClick(InventoryClickEvent e, ClickableMenuItem clicked) {
        // A REFRESH item reloads every item; any other item is placed in its slot again only when
        // its update reports a change.
        if (clicked.config.itemType == ItemType.REFRESH) {
            updateItems();
        } else {
            if (clicked.update()) {
                setItem(e.getSlot(), clicked);
            }
        }
    }

    protected void updateItems() {
        items.values().forEach(item -> {
            if (item instanceof DelayedMenuItem) {
                ((DelayedMenuItem) item).cancelView(this);
            }
        });

        refreshItems();
    }

    protected final void reopenMenu() {
        scheduleOpen();
    }

    protected abstract void populate();

    protected void createInventory() {
        // The title is parsed for the viewing player; init runs only after this, because items are
        // written into the new inventory.
        inventory = Bukkit.createInventory(null, config.size, PluginCore.getInstance().getPlaceholderParser().apply(session.getPlayer(), getName()));
        init();
    }

    // Re-places items that want a refresh; an item placed in several slots is re-placed in every further slot.
    protected final void refreshItems() {
        Set<ClickableMenuItem> done = new HashSet<>();

        items.forEach((key, item) -> {
            boolean seen = done.contains(item);

            // For an item met again in a later slot, update is not called a second time and the
            // slot is always set. Example: one item in slots 3 and 5 whose update returns false
            // leaves slot 3 untouched but still sets slot 5.
            if (seen || item.update()) {
                setItem(key, item);
            }

            if (!seen) {
                done.add(item);
            }
        });
    }

    protected final void applyStack(int slot, ItemStack itemStack) {
        ClickableMenuItem clicked = items.get(slot);

        // The stack replaces the item's own, then the item's init runs with this menu.
        clicked.setItem(itemStack);
        clicked.init(this);
    }

    private void openMenu(Menu menu) {
        // Null means there is no menu to return to, so the open window is closed.
        if (menu != null) {
            menu.show();
        } else {
            this.session.getPlayer().getOpenInventory().close();
        }
    }

    @Nullable
    private Menu findMenuBack(int amount) {
        if (getPreviousMenu() == null) {
            return null;
        }

        if (amount == 1) {
            return getPreviousMenu();
        }

        Menu menu = getPreviousMenu();

        // Follows previousMenu links amount times. With amount 3 this gives the previous menu's
        // previous menu's previous menu. An amount of 0 or less still returns the direct previous
        // menu, because the loop body never runs.
        for (int i = 0; i < amount - 1; i++) {
            if (menu == null) {
                break;
            }

            menu = menu.getPreviousMenu();
        }

        return menu;
    }

    private void setInventoryItem(int slot, ClickableMenuItem item) {
        inventory.setItem(slot, item.getItem());
    }
}
