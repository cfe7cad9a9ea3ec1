/*
 * Repeating task on the Bukkit main-thread scheduler. runTaskTimer counts delay and interval in
 * server ticks, not milliseconds. start also registers the task with TaskManager, so
 * TaskManager.shutdown can stop it. shutdown runs the onShutdown hook, cancels the timer and
 * removes the registration.
 */
package me.selsarel.landsdiscordbot.scheduling;

import me.selsarel.landsdiscordbot.core.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a sync-task.
 */

public abstract class Procedure implements Runnable, Task {
    private final long delay;
    private final long interval;
    private BukkitTask task;

    public Procedure(long delay, long interval) {
        this.delay = delay;
        this.interval = interval;
    }

    public void start() {
        // Calling start twice schedules a second timer and overwrites the handle to the first.
        task = Bukkit.getScheduler().runTaskTimer(PluginCore.getInstance().getPlugin(), this, getDelay(), getInterval());
        PluginCore.getInstance().getTaskManager().addTask(this);
    }

    @Override
    public void handleError(Throwable error, @Nullable String message) {
        if (message == null) {
            message = error.getMessage();
        }

        PluginCore.getInstance().getLogger().warning("[Tasks] Error: " + message);
        error.printStackTrace();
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
    public void shutdown() {
        try {
            onShutdown();
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to call shutdown task for procedure.", e);
        }

        // If start was never called, task is null; the exception is swallowed so that
        // deregistration below still runs.
        try {
            task.cancel();
        } catch (Throwable ignored) {
        }

        PluginCore.getInstance().getTaskManager().removeTask(this);
    }

    @Override
    public void onShutdown() {
    }
}
