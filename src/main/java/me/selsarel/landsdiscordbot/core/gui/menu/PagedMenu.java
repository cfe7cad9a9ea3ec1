/*
 * A menu that spreads a list of entries over pages inside one slot range from its ranged config.
 * Subclasses supply the entry count, load their data in populatePage and place one entry per slot
 * in setPageItem, while pageIndex selects the window of entries. populatePage runs before the
 * inventory is built and before every show. init adds page_next and page_previous items whose
 * click handlers move pageIndex. A refresh clears the range, reloads the remaining items and then
 * lays out the current page again.
 */
package me.selsarel.landsdiscordbot.core.gui.menu;

import java.util.concurrent.atomic.AtomicInteger;

import me.selsarel.landsdiscordbot.core.menu.config.menu.MenuConfig;
import me.selsarel.landsdiscordbot.core.menu.config.menu.RangedMenuConfig;
import me.selsarel.landsdiscordbot.core.gui.item.impl.BasicMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.ChildMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.ClickableMenuItem;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

public abstract class PagedMenu extends Menu {

    /**
     * Zero-based; the page items show it plus one as {current}.
     */
    protected int pageIndex;

    public PagedMenu(@NotNull String id, @NotNull PlayerSession session) {
        this(id, session, session);
    }

    public PagedMenu(@NotNull String id, @NotNull PlayerSession player, @NotNull PlayerSession target) {
        super(id, player, target);
    }

    @NotNull
    public final RangedMenuConfig getRangedConfig() {
        // The cast fails unless the menu id resolves to a ranged config.
        return (RangedMenuConfig) config;
    }

    @Override
    public final void show() {
        populatePage();
        super.show();
    }

    // Fills the paged slot range with the entries of the current page.
    private void placePageItems() {
        clearItems();

        RangedMenuConfig rangedConfig = getRangedConfig();
        @NotNull SlotRange range = rangedConfig.getRange();

        // With a 28-slot range, pageIndex 1 starts at entry 28. Once the entries run out, the
        // remaining slots get nothing, so a last page of 5 entries fills 5 slots.
        int startIndex = pageIndex * range.size();
        // A mutable holder, because the lambda cannot reassign a local int.
        AtomicInteger index = new AtomicInteger(startIndex);
        int size = getItemCount();

        range.forEachSlot(slot -> {
            if (index.get() >= size) {
                return false;
            }

            setPageItem(slot, index.getAndIncrement());
            return true;
        });
    }

    protected final void clearItems() {
        getRangedConfig().getRange().forEachSlot(slot -> {
            removeItem(slot);
            return true;
        });
    }

    protected abstract void populatePage();

    // Returns -1 for a negative slot or a slot outside the page range; with a 28-slot range, the
    // third slot of page 2 (pageIndex 1) is entry 30.
    protected final int getItemIndex(int slot) {
        if (slot < 0) {
            return -1;
        }

        int index = getRangedConfig().getRange().indexOf(slot);
        return index < 0 ? -1 : pageIndex * getRangedConfig().getRange().size() + index;
    }

    protected abstract int getItemCount();

    protected int getPageIndex() {
        return pageIndex;
    }

    protected final int getPageCount() {
        // Rounds up: 30 entries in a 28-slot range give 2 pages. No entries, or an empty range,
        // still count as 1 page.
        int size = getItemCount();
        int pageSize = getRangedConfig().getRange().size();

        if (size == 0 || pageSize == 0) {
            return 1;
        }

        return (size + pageSize - 1) / pageSize;
    }

    @Override
    protected final void init() {
        super.init();

        // The page is laid out after the base items. Each page button's handler returns true only
        // after moving pageIndex, and at either end it shows a failure child item instead.
        placePageItems();
        BasicMenuItem.create(this, "page_next", null, new String[]{"{current}", "{next}", "{pages}"}, () -> {
            int page = getPageIndex();

            // Example: on pageIndex 0 of 3 pages this fills {current} 1, {next} 2 and {pages} 3.
            return new String[]{String.valueOf(page + 1), (hasNextPage() ? String.valueOf(page + 2) : getGuiManager().getGeneralValue("none")), String.valueOf(getPageCount())};
        }, null, null, e -> {
            if (hasNextPage()) {
                pageIndex++;
                return true;
            } else {
                ChildMenuItem.create(this, "failure_page_next", e);
                return false;
            }
        });
        BasicMenuItem.create(this, "page_previous", null, new String[]{"{current}", "{previous}", "{pages}"}, () -> {
            int page = getPageIndex();

            return new String[]{String.valueOf(page + 1), ((page > 0) ? String.valueOf(page) : getGuiManager().getGeneralValue("none")), String.valueOf(getPageCount())};
        }, null, null, e -> {
            if (getPageIndex() > 0) {
                pageIndex--;
                return true;
            } else {
                ChildMenuItem.create(this, "failure_page_previous", e);
                return false;
            }
        });
    }

    @Override
    protected final void handleItemClick(InventoryClickEvent e, ClickableMenuItem clicked) {
        switch (clicked.config.itemType) {
            case REFRESH:
                // A refresh item other than the page buttons resets to the first page; the page
                // buttons keep the index their handlers just changed.
                if (!clicked.config.id.startsWith("page_")) {
                    pageIndex = 0;
                }

                refreshPage();
                break;

            case ENTRY:
                refreshPage();
                break;

            default:
                super.handleItemClick(e, clicked);
                break;
        }
    }

    protected final boolean hasNextPage() {
        // With 28 slots and 56 entries, pageIndex 1 covers entries 28 to 55; 56 > 56 is false, so
        // there is no next page.
        int pageSize = getRangedConfig().getRange().size();
        int startIndex = pageIndex * pageSize;

        return getItemCount() > startIndex + pageSize;
    }

    protected final void refreshPage() {
        populatePage();
        updateItems();
    }

    @Override
    protected void updateItems() {
        // The range is emptied before the base refresh, so only the other items are refreshed, and
        // the page is then placed again.
        clearItems();

        super.updateItems();
        placePageItems();
    }

    protected abstract void setPageItem(int slot, int itemIndex);

    @Override
    protected final void createInventory() {
        // Page data must be loaded before super.createInventory calls init, which lays out the
        // page.
        populatePage();
        super.createInventory();
    }

    @Override
    @NotNull
    public MenuConfig getConfig() {
        return getRangedConfig();
    }
}
