/*
 * Owns the five-thread scheduled executor that AsyncTask schedules on, plus a concurrent set of
 * registered Procedures; shutdown stops both.
 */
package me.selsarel.landsdiscordbot.scheduling;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import me.selsarel.landsdiscordbot.core.PluginCore;

public class TaskManager {
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    private final ConcurrentSet<Procedure> tasks = new ConcurrentSet<>();

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public void addTask(Procedure timer) {
        tasks.add(timer);
    }

    public void removeTask(Procedure timer) {
        tasks.remove(timer);
    }

    public void shutdown() {
        try {
            // Does not interrupt running work; with the executor's default policy, periodic tasks
            // stop running after shutdown.
            executor.shutdown();
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to shutdown async tasks.", e);
        }

        try {
            // Iterates over a copy because each Procedure.shutdown calls removeTask on this set; a
            // failing procedure is ignored so the rest are still stopped.
            new ArrayList<>(tasks).forEach(t -> {
                try {
                    t.shutdown();
                } catch (Throwable e1) {
                }
            });
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to shutdown sync tasks.", e);
        }
    }
}
