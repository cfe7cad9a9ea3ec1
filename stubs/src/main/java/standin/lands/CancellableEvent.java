// Stand-in part of the land plugin: the cancel flag its events share.
package standin.lands;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A land plugin event that a listener can cancel, so that the change does not happen. */
public abstract class CancellableEvent extends Event implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
