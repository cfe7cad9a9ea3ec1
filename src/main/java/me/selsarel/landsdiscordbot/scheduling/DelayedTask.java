package me.selsarel.landsdiscordbot.scheduling;

/**
 * Represents an async-task that repeats in a set period after a random delay,
 * or after one second on login.
 */

public class DelayedTask extends AsyncTask {

    private final Runnable task;

    public DelayedTask(boolean login, Runnable runnable) {
        // The first run comes one second after login, or after a random 26 to 32 minutes
        // otherwise. After that it repeats every six hours.
        super(login ? TaskTimes.ONE_SECOND_MS : TaskTimes.randomDelay(), TaskTimes.SIX_HOURS_MS);
        this.task = runnable;

        // Scheduling starts inside the constructor, so creating the object is enough.
        start();
    }

    @Override
    public void run() {
        // Errors are logged, not thrown, because an exception thrown by a fixed-rate task would
        // cancel all of its later runs.
        try {
            task.run();
        } catch (Throwable error) {
            handleError(error, null);
        }
    }
}
