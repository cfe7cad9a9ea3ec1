/*
 * Derives an item's type from the text before the first underscore of its config id, and can strip
 * that prefix again. For example, "child_back" parses as CHILD and strips to "back". "custom_head"
 * parses as CUSTOM but keeps its full id. Ids with no underscore or an unknown prefix fall back to
 * NORMAL.
 */
package me.selsarel.landsdiscordbot.core.menu.config.item;

import me.selsarel.landsdiscordbot.util.TextUtils;

import org.jetbrains.annotations.NotNull;

public enum ItemType {
    NORMAL,
    PLACEHOLDER,
    CHILD,
    CUSTOM,
    REFRESH,
    ENTRY;

    @NotNull
    public static ItemType fromId(final String item) {
        final int index = item.indexOf("_");
        if (index != -1) {
            try {
                return ItemType.valueOf(TextUtils.toUpper(item.substring(0, index)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ItemType.NORMAL;
    }

    @NotNull
    public String stripPrefix(final String input) {
        if (this != ItemType.NORMAL && this != ItemType.CUSTOM) {
            // Assumes the input begins with the type name plus one separator character; a shorter
            // string throws StringIndexOutOfBoundsException.
            return input.substring(this.toString().length() + 1);
        }
        return input;
    }

    public final boolean isPlaceholder() {
        return this == ItemType.PLACEHOLDER || this == ItemType.CUSTOM;
    }

    public final boolean isChild() {
        return this == CHILD || this == ENTRY;
    }
}
