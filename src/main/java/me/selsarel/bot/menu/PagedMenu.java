/*
 * Turns a list of items into numbered pages, one embed each, with a page footer and a pager row of
 * previous and next buttons. render rebuilds everything from the current page, calling
 * prepareItems, beforeEntries, appendEntries and afterEntries in that order. The page-changing
 * methods call render and then send. Subclasses provide getEntry, which the default appendEntries
 * writes one per line into the description.
 */
package me.selsarel.bot.menu;

import java.util.List;

import me.selsarel.landsdiscordbot.jda.api.EmbedBuilder;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.User;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.component.ButtonInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.CommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.ActionRow;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.buttons.ButtonStyle;
import me.selsarel.bot.menu.components.ActionButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits items into pages of pageSize; offset is the item index a render has reached.
 */
public abstract class PagedMenu extends Menu {
    protected final int pageSize;
    /**
     * One-based; toItemIndex maps a position on this page to an item index.
     */
    public int page = 1;
    public int offset = 0;
    protected List<?> items;
    /**
     * Set by render: true when items remain after the current page.
     */
    protected boolean hasNext;
    private boolean pagerAdded;

    public PagedMenu(@Nullable CommandInteraction interaction, boolean ephemeral, @NotNull User user, TextChannel textChannel, List<?> objects, int pageSize) {
        super(interaction, ephemeral, user, textChannel);
        this.items = objects;
        this.pageSize = pageSize;
    }

    public void beforeEntries() {
    }

    public void afterEntries() {
    }

    public PagedMenu refresh() {
        this.render();
        return this;
    }

    public void clearEmbed() {
        this.embed.clear();
    }

    /**
     * Example: on page 3 with pageSize 5, index 0 maps to item 10.
     */
    public int toItemIndex(int index) {
        return (this.page - 1) * this.pageSize + index;
    }

    /**
     * Ceiling of the item count over pageSize, never below 1. For example, 11 items at 5 per page
     * give 11 / 5 = 2, plus 1 for the remainder, so 3; 0 items give 1.
     */
    public int getPageCount() {
        int listSize = this.getItemCount();
        return listSize > this.pageSize ? (listSize % this.pageSize == 0 ? listSize / this.pageSize : listSize / this.pageSize + 1) : 1;
    }

    /**
     * Moves on only while page is below the ceiling of the count over pageSize. With 11 items of 5
     * that ceiling is 3, so page 3 stays put, and an empty list never advances.
     */
    public void nextPage() {
        // Does not set offset here; render starts at the new page.
        if (this.page < Math.ceil((double) this.getItemCount() / this.pageSize)) {
            this.page += 1;
            this.onPageChange();
            this.render();
            this.send();
        }
    }

    public void onPageChange() {
    }

    public void onPreviousPage() {
    }

    public abstract void prepareItems();

    /**
     * Does nothing on page 1; onPreviousPage runs before the offset reset and render.
     */
    public void previousPage() {
        if (this.page >= 2) {
            --this.page;
            this.onPreviousPage();
            // start of the new page, also correct when the last page was not full
            this.offset = (this.page - 1) * this.pageSize;

            this.render();
            this.send();
        }
    }

    public void clearRows() {
        this.rows.clear();
    }

    @Override
    public void setEmbed(EmbedBuilder embedBuilder) {
        super.setEmbed(embedBuilder);
        this.render();
        this.send();
    }

    /**
     * Replacing the items returns to page 1 and shows the new list at once.
     */
    public void setItems(List<?> objects) {
        this.items = objects;
        this.offset = 0;
        this.page = 1;
        this.render();
        this.send();
    }

    protected abstract Object getEntry(int index);

    protected int getItemCount() {
        return this.items.size();
    }

    /**
     * Each entry, the last one included, is followed by a newline, since offset is always below
     * end inside the loop.
     */
    protected void appendEntries(int end) {
        StringBuilder stringBuilder = new StringBuilder();

        while (this.offset < end) {
            stringBuilder.append(this.getEntry(this.offset));
            if (this.offset <= end - 1) {
                stringBuilder.append("\n");
            }

            ++this.offset;
        }

        this.embed.setDescription(stringBuilder.toString());
    }

    /**
     * Rebuilds the embed and pager row from the start of the current page.
     */
    protected final boolean render() {
        // Every render starts from the page start, so offset left by an earlier render or by
        // previousPage has no effect.
        this.offset = this.toItemIndex(0);
        this.clearEmbed();
        this.prepareItems();
        this.beforeEntries();
        // Example: page 3 of 11 items with pageSize 5 starts at 10, and end 15 is cut to 11 with
        // no next page. Page 2 of 10 items gives end 10 and hasNext false as well.
        int end = this.offset + this.pageSize;
        if (end >= this.getItemCount()) {
            end = this.getItemCount();
            this.hasNext = false;
        } else {
            this.hasNext = true;
        }

        this.appendEntries(end);
        // After the entries, which set the description even when there are none.
        if (this.getItemCount() == 0) {
            this.embed.setDescription("No entries.");
        }
        this.afterEntries();
        this.embed.setFooter("Page " + this.page + " of " + this.getPageCount() + ".");
        // A single page gets no pager row.
        if (this.hasNext || this.page > 1) {
            this.addPagerRow();
        }

        return true;
    }

    private void addPagerRow() {
        // Previous is disabled on page 1, and next is disabled when no items follow this page.
        ActionRow actionRow = ActionRow.of(new PagedMenu.PreviousPage("previous", "Previous page", ButtonStyle.SECONDARY, "⬅", this.page == 1), new PagedMenu.NextPage("next", "Next page", ButtonStyle.SECONDARY, "➡", !this.hasNext));
        // replace the existing pager row instead of adding another one
        if (this.pagerAdded) {
            // The pager is taken to be the last row, so whatever row is last gets replaced.
            this.rows.set(this.rows.size() - 1, actionRow);
        } else {
            this.rows.add(actionRow);
        }

        this.pagerAdded = true;
    }

    private class NextPage extends ActionButton {
        public NextPage(String id, String name, ButtonStyle style, String emoji, boolean disabled) {
            super(id, name, style, emoji, disabled);
        }

        @Override
        public void onClick(ButtonInteractionEvent e) {
            PagedMenu.this.nextPage();
        }
    }

    private class PreviousPage extends ActionButton {
        public PreviousPage(String id, String name, ButtonStyle style, String emoji, boolean disabled) {
            super(id, name, style, emoji, disabled);
        }

        @Override
        public void onClick(ButtonInteractionEvent e) {
            PagedMenu.this.previousPage();
        }
    }
}
