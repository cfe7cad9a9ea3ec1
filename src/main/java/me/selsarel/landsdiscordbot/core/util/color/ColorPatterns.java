package me.selsarel.landsdiscordbot.core.util.color;

import java.util.regex.Pattern;

public final class ColorPatterns {
    /**
     * A hex colour, written #RRGGBB or {#RRGGBB}.
     */
    public static final Pattern HEX_PATTERN = Pattern.compile("\\{?#[0-9a-fA-F]{6}}?");

    private ColorPatterns() {
    }
}
