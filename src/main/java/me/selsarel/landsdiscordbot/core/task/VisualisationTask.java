/*
 * Drives the visualisations of every session from a repeating task: each run walks the sessions
 * held by the database and, for each visualisation in that player's current world, calls show,
 * refresh and then advance by LEVEL.
 */
package me.selsarel.landsdiscordbot.core.task;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;
import me.selsarel.landsdiscordbot.core.visual.Visualisation;

public class VisualisationTask extends AsyncTask {
    private static final int LEVEL = 1;

    public VisualisationTask() {
        super(1000L, 1000L);
        // Starts itself on construction, so callers only need to create the instance.
        start();
    }

    @Override
    public void run() {
        try {
            for (PlayerSession session : PluginCore.getInstance().getDatabase().getSessions()) {
                // This per-session catch keeps one failing session from stopping the remaining
                // sessions in the same run.
                try {
                    for (Visualisation visualisation : session.getVisualisations()) {
                        if (visualisation.isInWorld(session.getPlayer().getWorld())) {
                            visualisation.show();
                            visualisation.refresh();
                            visualisation.advance(LEVEL);
                        }
                    }
                } catch (Throwable e) {
                    handleError(e, "Failed to diplay visualisations for player: " + session.getPlayerId());
                }
            }
        } catch (Throwable e) {
            handleError(e, "Failed to run visualisation task.");
        }
    }
}
