package me.selsarel.landsdiscordbot.channels;

import java.util.HashMap;

import org.apache.commons.lang.time.DurationFormatUtils;

public class Timers {
    /**
     * Start times are in milliseconds, keyed by timer id.
     */
    private static final HashMap<Integer, Long> startTimes = new HashMap<>();

    public static void startTimer(final int id) {
        startTimes.put(id, System.currentTimeMillis());
    }

    public static long getStartTime(final int id) {
        // An unknown id counts as starting now, so its elapsed value is 0.
        return startTimes.getOrDefault(id, System.currentTimeMillis());
    }

    // Formats the time since the timer started with the given pattern and parses the result as a number.
    public static long getElapsed(final int id, final String format) {
        return Long.parseLong(DurationFormatUtils.formatPeriod(getStartTime(id), System.currentTimeMillis(), format));
    }
}
