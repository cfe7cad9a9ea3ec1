/*
 * Repeating async task that flushes the database's save queues. Each run first checks whether any
 * queue has pending saveables and only then saves every queue. On shutdown every queue is saved
 * with the flag set to true. A failure in one queue is logged per queue, so the other queues are
 * still saved.
 */
package me.selsarel.landsdiscordbot.core.saving;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;

public class SaveTask extends AsyncTask {

    public SaveTask(long delay, long interval) {
        // Delay and interval are given in seconds and multiplied by 1000 for AsyncTask; the task
        // starts itself as soon as it is built.
        super(delay * 1000L, interval * 1000L);
        start();
    }

    public SaveTask() {
        // Defaults to a first run after 60 seconds and a run every 60 seconds after that.
        this(60, 60);
    }

    @Override
    public void run() {
        try {
            AbstractPlayerCache database = PluginCore.getInstance().getDatabase();

            boolean save = false;

            // A quick scan that skips the whole save pass when every queue is empty.
            for (SaveQueue world : database.getSaveQueues()) {
                if (world.hasSaveables()) {
                    save = true;
                    break;
                }
            }

            if (!save) {
                return;
            }

            database.getSaveQueues().forEach(world -> {
                // Each queue gets its own try block, so one failing world does not stop the others
                // from saving.
                try {
                    database.saveQueue(world, false);
                } catch (Throwable e) {
                    PluginCore.getInstance().logError("Failed to save quequed saves for world: " + world.getName(), e);
                }
            });
        } catch (Throwable e) {
            handleError(e, "Failed to run quequed saves task.");
        }
    }

    @Override
    public void onShutdown() {
        AbstractPlayerCache database = PluginCore.getInstance().getDatabase();
        // No emptiness check here: every queue is passed to saveQueue with true.
        database.getSaveQueues().forEach(world -> {
            try {
                database.saveQueue(world, true);
            } catch (Throwable e) {
                PluginCore.getInstance().logError("Failed to save quequed saves for world on shutdown: " + world.getName(), e);
            }
        });
    }
}
