package me.selsarel.landsdiscordbot.util;

public class NumberFormatter {

    public static String format(float f) {
        if (f%1 == 0) return String.valueOf((int) f);
        return String.format("%.2f", f);
    }
}
