/*
 * Parses a menu type from the text before the first underscore of a menu id, defaulting to STATIC,
 * and can strip that prefix. For example, "list_homes" gives LIST and then "homes". Unlike
 * ItemType, an input too short for the prefix is returned unchanged.
 */
package me.selsarel.landsdiscordbot.core.menu.config.menu;

import me.selsarel.landsdiscordbot.util.TextUtils;

import org.jetbrains.annotations.NotNull;

public enum MenuType {
    STATIC,
    LIST,
    COMMON;

    @NotNull
    public static MenuType fromId(final String menu) {
        final int index = menu.indexOf("_");
        if (index != -1) {
            try {
                return MenuType.valueOf(TextUtils.toUpper(menu.substring(0, index)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return MenuType.STATIC;
    }

    @NotNull
    public String stripPrefix(final String input) {
        if (this != MenuType.STATIC) {
            try {
                return input.substring(this.toString().length() + 1);
            } catch (IndexOutOfBoundsException ex) {
                return input;
            }
        }
        return input;
    }
}
