// Stand-in for the server's scheduler (the server's own implementation of org.bukkit.scheduler.BukkitScheduler).
package standin.launcher;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * The main thread's tick loop, 20 ticks a second: each tick runs the synchronous tasks that are due
 * and hands the due asynchronous ones to a thread pool. Between ticks the main thread runs the jobs
 * given to {@link #callOnMain} (console lines) at once.
 */
final class StandInScheduler implements BukkitScheduler {
    private static final long TICK_NANOS = 50_000_000L;
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> tasks = new ArrayList<>();
    private final BlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async thread");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Thread mainThread;
    private volatile boolean running;
    private long currentTick;

    /** Starts the main thread. */
    void start() {
        running = true;
        mainThread = new Thread(this::loop, "Server thread");
        mainThread.start();
    }

    boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Stops the loop after the current job and waits for the main thread to end (unless on it). */
    void stop() {
        running = false;
        jobs.add(() -> { });
        if (!isMainThread() && mainThread != null) {
            try {
                mainThread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        pool.shutdownNow();
    }

    /** Runs {@code job} on the main thread and waits for it; runs it right away when already there. */
    void callOnMain(Runnable job) {
        if (isMainThread() || mainThread == null || !running) {
            job.run();
            return;
        }
        CompletableFuture<Void> done = new CompletableFuture<>();
        jobs.add(() -> {
            try {
                job.run();
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        done.join();
    }

    private void loop() {
        long nextTick = System.nanoTime();
        while (running) {
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                try {
                    Runnable job = jobs.poll(wait, TimeUnit.NANOSECONDS);
                    if (job != null) job.run();
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            nextTick += TICK_NANOS;
            tick();
        }
    }

    private void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) due.add(task);
            }
            for (Task task : due) {
                if (task.period > 0) task.nextRun = currentTick + task.period;
                else tasks.remove(task);
            }
        }
        for (Task task : due) {
            if (task.cancelled) continue;
            if (task.sync) task.run();
            else pool.execute(task::run);
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        Task task = new Task(ids.incrementAndGet(), plugin, runnable, sync, period);
        if (!sync && delay <= 0 && period <= 0) {
            pool.execute(task::run);
            return task;
        }
        synchronized (tasks) {
            task.nextRun = currentTick + Math.max(1, delay);
            tasks.add(task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            for (Task task : tasks) {
                if (task.plugin == plugin) task.cancelled = true;
            }
        }
    }

    private static final class Task implements BukkitTask {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final boolean sync;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;

        private Task(int id, Plugin plugin, Runnable runnable, boolean sync, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
        }

        private void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                plugin.getLogger().log(Level.WARNING, "Task #" + id + " for " + plugin.getName() + " generated an exception", e);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
