/*
 * Base for repeating tasks that run on the TaskManager's shared scheduled executor, with delay and
 * interval in milliseconds. start schedules the task once. shutdown runs the onShutdown hook and
 * then cancels the schedule.
 */
package me.selsarel.landsdiscordbot.scheduling;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.landsdiscordbot.core.PluginCore;

import org.jetbrains.annotations.Nullable;

public abstract class AsyncTask implements Runnable, Task {
    private final long delay;
    private final long interval;
    public ScheduledFuture<?> future;

    public AsyncTask(long delay, long interval) {
        this.delay = delay;
        this.interval = interval;
    }

    /**
     * A second start throws while a schedule is held; shutdown clears it, so a task can be started
     * again after shutdown.
     */
    public void start() {
        if (future != null) {
            throw new IllegalStateException("Task already started");
        }

        future = PluginCore.getInstance().getTaskManager().getExecutor().scheduleAtFixedRate(this, getDelay(), getInterval(), TimeUnit.MILLISECONDS);
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public long getInterval() {
        return interval;
    }

    @Override
    public void handleError(Throwable error, @Nullable String message) {
        // Falls back to the exception's own message, which may itself be null.
        if (message == null) {
            message = error.getMessage();
        }

        PluginCore.getInstance().getLogger().warning("[Tasks] Error: " + message);
        error.printStackTrace();
    }

    @Override
    public void shutdown() {
        try {
            onShutdown();
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to call shutdown task for procedure.", e);
        }

        if (future != null) {
            // Passing false lets a run already in progress finish; clearing the field makes a
            // repeated shutdown do nothing.
            future.cancel(false);
            future = null;
        }
    }

    @Override
    public void onShutdown() {
    }
}
