/*
 * Common contract for AsyncTask and Procedure: timing getters, shutdown with an onShutdown hook,
 * and error reporting.
 */
package me.selsarel.landsdiscordbot.scheduling;

import org.jetbrains.annotations.Nullable;

public interface Task {

    long getDelay();

    long getInterval();

    void shutdown();

    void onShutdown();

    void handleError(Throwable error, @Nullable String message);
}
