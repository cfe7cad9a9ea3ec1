/*
 * Saves changed objects in the background. The constructor schedules the saver on the shared
 * executor, first after 10 seconds and then every 10 seconds. Each run asks the subclass to
 * collect pending saveables and saves at most maxSaves of them. shouldSave is the helper
 * subclasses can use to decide what to collect.
 */
package me.selsarel.landsdiscordbot.saving;

import java.util.ArrayList;
import java.util.List;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;
import me.selsarel.landsdiscordbot.util.TimeFormatter;

public abstract class ChangeSaver extends AsyncTask {
    /**
     * In milliseconds, because AsyncTask schedules with TimeUnit.MILLISECONDS; 10000 is 10
     * seconds.
     */
    private static final int DEFAULT_INTERVAL = 10000;
    private final int maxSaves;
    private final int minSaveTime;

    public ChangeSaver() {
        this(10, 5);
    }

    public ChangeSaver(int maxSaves, int minSaveTime) {
        super(DEFAULT_INTERVAL, DEFAULT_INTERVAL);
        this.maxSaves = maxSaves;
        this.minSaveTime = minSaveTime;
        start();
    }

    public abstract void collectChanges(List<ChangeSaveable> toSave);

    @Override
    public void run() {
        // Once the plugin is disabled, the saver cancels its own schedule.
        if (!PluginCore.getInstance().getPlugin().isEnabled()) {
            shutdown();
            return;
        }

        try {
            List<ChangeSaveable> toSave = new ArrayList<>();

            try {
                // A failure while collecting is logged, and anything added to the list before the
                // failure is still saved.
                collectChanges(toSave);
            } catch (Throwable e) {
                PluginCore.getInstance().logError("Failed to collect saveables.", e);
            }

            if (toSave.isEmpty()) {
                return;
            }

            // Example: 15 collected with maxSaves 10, sorted by compareTo, saves the first 10; the
            // other 5 are not saved in this run.
            if (toSave.size() > maxSaves) {
                toSave.sort(ChangeSaveable::compareTo);

                for (int i = 0; i < toSave.size() && i < maxSaves; i++) {
                    ChangeSaveable saveable = toSave.get(i);

                    try {
                        saveable.save();
                    } catch (Throwable e) {
                        PluginCore.getInstance().logError("Failed to save change for object.", e);
                    }
                }
            } else {
                toSave.forEach(saveable -> {
                    try {
                        saveable.save();
                    } catch (Throwable e) {
                        PluginCore.getInstance().logError("Failed to save change for object.", e);
                    }
                });
            }

        } catch (Throwable e) {
            handleError(e, "Failed to run change saver.");
        }
    }

    /**
     * True only for changed objects whose getTime, converted by TimeFormatter.parsePeriod with
     * unit "m", reaches minSaveTime (5 by default).
     */
    protected boolean shouldSave(ChangeSaveable changeSaveable) {

        return changeSaveable.isChanged() && TimeFormatter.parsePeriod(changeSaveable.getTime(), "m") >= minSaveTime;
    }
}
