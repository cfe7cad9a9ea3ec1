/*
 * Measures time from a start instant in epoch milliseconds to now, formatted by a pattern that
 * must yield one number, then truncated to an int.
 */
package me.selsarel.bot.util;

import org.apache.commons.lang.time.DurationFormatUtils;

public class DurationUtil {

    private DurationUtil() {
    }

    public static int getElapsed(long start, String format) {
        return (int) Double.parseDouble(DurationFormatUtils.formatPeriod(start, System.currentTimeMillis(), format));
    }

}
