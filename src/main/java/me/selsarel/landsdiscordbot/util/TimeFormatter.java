package me.selsarel.landsdiscordbot.util;

import org.apache.commons.lang.time.DurationFormatUtils;

public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Time passed since start (epoch milliseconds), in the unit the format names ("s", "m", "H",
     * "d").
     */
    public static long parsePeriod(long start, String format) {
        return Long.parseLong(DurationFormatUtils.formatPeriod(start, System.currentTimeMillis(), format));
    }

    public static int parsePeriodSeconds(long start) {
        return (int) parsePeriod(start, "s");
    }
}
