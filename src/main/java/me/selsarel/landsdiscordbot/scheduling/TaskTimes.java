/*
 * Millisecond durations for scheduling tasks, plus a randomized start delay.
 */
package me.selsarel.landsdiscordbot.scheduling;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TaskTimes {
    public static final long SIX_HOURS_MS = 1000 * 60 * 60 * 6; // 6 hours
    public static final long TWO_SECONDS_MS = 1000 * 2;
    public static final long ONE_SECOND_MS = 1000;
    public static final long TWO_HUNDRED_MS = 200;

    public static long randomDelay() {
        // nextInt(7) yields 0 to 6, so the result is 26 to 32 minutes; for example, 3 gives 29
        // minutes, which is 1,740,000 ms.
        return TimeUnit.MINUTES.toMillis(new Random().nextInt(7) + 26);
    }
}
