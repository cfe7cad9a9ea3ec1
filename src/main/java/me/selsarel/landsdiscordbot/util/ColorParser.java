package me.selsarel.landsdiscordbot.util;

import org.bukkit.Color;

public final class ColorParser {

    private ColorParser() {
    }

    /**
     * Reads "#RRGGBB" or "r,g,b".
     */
    public static Color parse(String input) {
        String s = input.trim();
        if (s.startsWith("#")) {
            return Color.fromRGB(Integer.parseInt(s.substring(1, 7), 16));
        }
        String[] d = s.split(",");
        return Color.fromRGB(Integer.parseInt(d[0].trim()), Integer.parseInt(d[1].trim()), Integer.parseInt(d[2].trim()));
    }
}
