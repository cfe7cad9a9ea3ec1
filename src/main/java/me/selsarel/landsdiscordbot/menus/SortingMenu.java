/*
 * Discord paged menu that lists entries under one sorting of a named Lands sorting context, with
 * one button per sorting for switching between them. The constructor takes the sorting that
 * getNext(null) returns, loads its items and builds the button rows. Each click calls
 * selectSorting, which swaps currentSorting and the items. Each page entry is that sorting's
 * hologram line with color codes stripped.
 */
package me.selsarel.landsdiscordbot.menus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.selsarel.lands.api.sorting.Sorting;
import me.selsarel.lands.api.sorting.SortingContext;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.setup.ColorPalette;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.component.ButtonInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.CommandInteraction;
import me.selsarel.bot.menu.PagedMenu;
import me.selsarel.bot.menu.components.ActionButton;

import net.md_5.bungee.api.ChatColor;

public class SortingMenu extends PagedMenu {
    /**
     * The sorting whose title and entry lines are shown; it is set in the constructor and replaced
     * on each button click.
     */
    private Sorting<?> currentSorting;

    public SortingMenu(CommandInteraction interaction, boolean ephemeral, int pageSize, String context) {
        // Items start as the starting sorting's list, set below once the context is known; a
        // sorting button click swaps them through selectSorting.
        super(interaction, ephemeral, interaction.getUser(), interaction.getTextChannel(),
                LandsDiscordBot.getPlugin().getLands().getTopLands(null), pageSize);

        // An unknown context name throws a NullPointerException with the message "context is
        // null", so construction fails before any button is built.
        SortingContext<?> sortingContext = Objects.requireNonNull(LandsDiscordBot.getPlugin().getLands().getSortingContext(context), "context is null");
        currentSorting = sortingContext.getNext(null);
        items = currentSorting.get();

        List<ActionButton> menuButtons = new ArrayList<>();
        int index = 0;

        // one button per sorting, at most four buttons per row
        for (Sorting<?> sorting : sortingContext.getSortings()) {
            menuButtons.add(new ActionButton(sorting.getId(), null, sorting.getEmoji()) {
                @Override
                public void onClick(ButtonInteractionEvent event) {
                    selectSorting(sorting);
                }
            });

            // Flushes a full row: with six sortings, index reaches 4 after the fourth, those four
            // go in one addButtons call, and the counter and list reset; the remaining two are
            // added after the loop.
            if (++index == 4) {
                addButtons(menuButtons.toArray(new ActionButton[0]));
                menuButtons.clear();
                index = 0;
            }
        }

        // Adds the leftover buttons; when the sorting count is a multiple of four, including zero,
        // the array passed here is empty.
        addButtons(menuButtons.toArray(new ActionButton[0]));
        // Runs last, once currentSorting, items and all buttons are in place.
        refresh();
    }

    @Override
    public void beforeEntries() {
    }

    @Override
    public void prepareItems() {
        embed.setTitle(LandsDiscordBot.getPlugin().getMessages().get("top.title")
                        .replace("{sorting}", currentSorting.getDisplayName()))
                .setColor(ColorPalette.EMBED_COLOR);
    }

    protected String getHologramLine(int index) {
        // stripColor removes Minecraft color codes, which have no meaning in a Discord embed.
        return ChatColor.stripColor(this.currentSorting.handleParseHologramLine(index));
    }

    /**
     * Called from each sorting button's onClick; the field is set before setItems so that any
     * rendering setItems triggers uses the new sorting's lines and title.
     */
    private void selectSorting(Sorting<?> sorting) {
        this.currentSorting = sorting;
        setItems(sorting.get());
    }

    @Override
    protected Object getEntry(int index) {
        // Entries come from the current sorting's hologram line at the given index, not from the
        // items list.
        return getHologramLine(index);
    }
}
