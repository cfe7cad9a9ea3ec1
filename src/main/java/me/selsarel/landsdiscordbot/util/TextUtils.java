package me.selsarel.landsdiscordbot.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import me.selsarel.landsdiscordbot.core.messages.MessageManager;
import me.selsarel.landsdiscordbot.core.util.color.ColorPatterns;

import org.bukkit.ChatColor;

public final class TextUtils {
    /**
     * Words from the language file's "swear-words" list, lower-cased.
     */
    public static List<String> swearWords = new ArrayList<>();

    private TextUtils() {
    }

    public static String toLower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static String toUpper(String s) {
        return s.toUpperCase(Locale.ROOT);
    }

    /**
     * Turns {@code &} codes and hex colours (#RRGGBB or {#RRGGBB}) into section-sign codes.
     */
    public static String normalizeColors(String s) {
        Matcher m = ColorPatterns.HEX_PATTERN.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(net.md_5.bungee.api.ChatColor.of(m.group().replaceAll("[{}]", "")).toString()));
        }
        m.appendTail(out);
        return ChatColor.translateAlternateColorCodes('&', out.toString());
    }

    public static String toAmpersandCodes(String s) {
        return s.replace(ChatColor.COLOR_CHAR, '&');
    }

    public static String joinArgs(String[] args) {
        return String.join(" ", args);
    }

    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void loadSwearWords(MessageManager messages) {
        List<String> words = new ArrayList<>();
        List<String> list = messages.findList("swear-words");
        if (list != null) {
            list.forEach(w -> words.add(toLower(w)));
        }
        swearWords = words;
    }
}
