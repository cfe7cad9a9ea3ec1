/*
 * Lists a collection over numbered pages: a subclass reads the page with parsePage, then sendPage
 * frames one page of entries between header and footer messages and passes each entry to the
 * subclass's sendEntry. The optional page argument is registered after the subclass's own
 * arguments.
 */
package me.selsarel.landsdiscordbot.command.base;

import java.util.List;

import me.selsarel.landsdiscordbot.command.paged.argument.Argument;
import me.selsarel.landsdiscordbot.command.paged.argument.ArgumentType;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.core.integration.common.exceptions.IntegrationException;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PagedCommand extends BaseCommand {
    protected final int pageSize;
    private final String pageMessageKey;

    public PagedCommand(@NotNull String name, boolean supportsConsole, int pageSize, String key, Argument... arguments) {
        super(name, supportsConsole);
        this.pageSize = pageSize;
        this.pageMessageKey = key;

        addArguments(arguments);
        addArguments(new Argument(ArgumentType.NUMBER, "page").setRequired(false));
    }

    public abstract void sendEntry(@NotNull CommandSender commandSender, int row, @NotNull Object... args);

    /**
     * Gives 1 when the argument is absent or parses to null, and -1 when parsing fails, by which
     * point Argument.parse has already messaged the sender. Otherwise it gives at least 1, so "0"
     * or "-4" becomes page 1.
     */
    protected final int parsePage(@NotNull CommandSender commandSender, @NotNull String[] args, int index) {
        if (args.length <= index) {
            return 1;
        }

        Integer page;
        try {
            page = (Integer) parseArgument(commandSender, args, index);
        } catch (IntegrationException ex) {
            // -1 marks an unparsable page
            return -1;
        }

        if (page == null) {
            return 1;
        }

        return Math.max(page, 1);
    }

    protected final void sendPage(@NotNull CommandSender commandSender, int page, @NotNull List<?> all, boolean orderedList, @Nullable String[] extraKeys, @NotNull String[] extraValues, @NotNull Object... entryArgs) {
        int maxPage;
        int size = all.size();

        if (size == 0) {
            page = 1;
            maxPage = 1;
        } else {
            // Ceiling division: 23 entries at 10 per page give 2, and the remainder 3 raises it to
            // 3.
            maxPage = size / pageSize;
            if (size - (maxPage * pageSize) != 0) maxPage++;

            if (page > maxPage) {
                page = maxPage; //prefer last entry, no error message
            }
        }

        String[] bottomKeys = new String[]{"{page}", "{pages}", "{cmd}", "{next}", "{previous}"};
        // {next} is not capped at the last page, while {previous} stays 1 on page 1; extraValues
        // must match extraKeys index for index.
        String[] bottomValues = new String[]{String.valueOf(page), String.valueOf(maxPage),
                getFullCommand(), String.valueOf(page + 1),  String.valueOf(page == 1 ? 1 : page - 1)};

        if (extraKeys != null) {
            bottomKeys = (String[]) ArrayUtils.addAll(bottomKeys, extraKeys);
            bottomValues = (String[]) ArrayUtils.addAll(bottomValues, extraValues);
        }

        messages.send(commandSender, this.pageMessageKey + ".header", bottomKeys, bottomValues);

        int i, maxI;
        // Ordered: page 3 at 10 per page starts at index 20 and shows indices 20 to 22 of 23.
        // Otherwise reading starts at index 0 whatever the page.
        if (orderedList) {
            i = page > 1 ? (page - 1) * pageSize : 0;
            maxI = size;
        } else {
            i = 0;
            maxI = all.size();
        }

        int row = 0;
        while (i < maxI) {
            if (row == pageSize) {
                break;
            }

            // row counts from 0 on each page; the entry is appended after entryArgs as the last
            // argument.
            sendEntry(commandSender, row, ArrayUtils.add(entryArgs, all.get(i)));
            row++;
            i++;
        }

        messages.send(commandSender, this.pageMessageKey + ".footer", bottomKeys, bottomValues);
    }
}
