/*
 * Runs one paid, delayed teleport of a player's session to a Destination. The constructor works
 * out the cost, records the player's starting block and calls start. start charges the player,
 * registers the task on the session and either teleports at once or runs a once-per-second
 * countdown with a boss bar, which cancels if the player leaves the starting block. teleport loads
 * the target chunk, picks a free or safe block and moves the player. Each countdown or teleport
 * outcome ends in cancel, which unregisters the task, reports to afterAction whether the move
 * happened and refunds the cost when it did not.
 */
package me.selsarel.landsdiscordbot.teleport;

import java.util.function.Consumer;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.economy.EconomyIntegration;
import me.selsarel.landsdiscordbot.messages.bossbar.BossBarManager;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.util.LocationUtils;
import me.selsarel.landsdiscordbot.util.TimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

public class TeleportTask {
    /**
     * Block coordinates at creation; leaving this block during the countdown cancels it.
     */
    private final int originX;
    private final int originY;
    private final int originZ;

    private final PlayerSession session;
    /**
     * Share of the boss bar removed each second; with a 5-second wait it is 0.2.
     */
    private final double progressPerSecond;
    private final Destination destination;
    @Nullable
    private final Consumer<Boolean> afterAction;
    private final double cost;
    private final boolean sendCorrected;
    private boolean ignoreUnsafe;
    private int delaySeconds;
    private BukkitTask task;
    /**
     * Boss bar fill, counting down from 1 to 0.
     */
    private double progress = 1;
    private int elapsedSeconds = 0;
    /**
     * Passed to afterAction by cancel, and decides whether cancel refunds.
     */
    private boolean teleported = false;
    @Nullable
    private BossBarManager progressDisplay;

    public TeleportTask(PlayerSession session, Location location, double cost, @Nullable Consumer<Boolean> afterAction) {
        this(session, new Destination(location), cost, afterAction, false, true);
    }

    public TeleportTask(PlayerSession session, Destination destination, double cost, @Nullable Consumer<Boolean> afterAction) {
        this(session, destination, cost, afterAction, false, true);
    }

    /**
     * A null cost falls back to teleport.costs in the configuration, while the first-join check,
     * measured with TimeFormatter.parsePeriodSeconds on the first-played time, overrides any cost
     * with 0. The wait comes from teleport.wait, and start runs from the constructor, so the
     * player is charged as soon as the task is built.
     */
    public TeleportTask(PlayerSession session, Destination destination, Double cost, @Nullable Consumer<Boolean> afterAction, boolean ignoreUnsafe, boolean sendCorrected) {
        // players who joined recently teleport for free
        if (TimeFormatter.parsePeriodSeconds(session.getPlayer().getFirstPlayed()) < PluginCore.getInstance().getConfiguration().getLong("teleport.first-join")) {
            this.cost = 0;
        } else {
            this.cost = cost == null ? PluginCore.getInstance().getConfiguration().getDouble("teleport.costs") : cost;
        }

        this.session = session;
        this.sendCorrected = sendCorrected;
        Location location = session.getPlayer().getLocation();
        this.originX = location.getBlockX();
        this.originY = location.getBlockY();
        this.originZ = location.getBlockZ();
        this.destination = destination;
        this.afterAction = afterAction;
        this.ignoreUnsafe = ignoreUnsafe;
        this.delaySeconds = PluginCore.getInstance().getConfiguration().getInt("teleport.wait");
        this.progressPerSecond = 1d / delaySeconds;
        this.start();
    }

    /**
     * Stops the countdown timer and boss bar if a countdown ran, clears the session's slot, tells
     * afterAction whether the player was moved and refunds the cost otherwise.
     */
    public void cancel() {
        if (this.task != null) {
            this.task.cancel();

            if (progressDisplay != null) {
                progressDisplay.removeBar();
            }
        }

        session.setTeleportTask(null);

        if (afterAction != null) {
            this.afterAction.accept(teleported);
        }

        if (!teleported) {
            refundCost();
        }
    }

    /**
     * Sets the wait to 0 and turns off the safety check before calling start again; start still
     * refuses if the session already holds a teleport task.
     */
    public void skipDelay() {
        this.delaySeconds = 0;
        this.ignoreUnsafe = true;
        this.start();
    }

    public int getRemainingSeconds() {
        return this.delaySeconds - this.elapsedSeconds;
    }

    public boolean isTeleported() {
        return this.teleported;
    }

    /**
     * Does nothing without an economy integration, matching start, which charges nothing in that
     * case.
     */
    private void refundCost() {
        EconomyIntegration economy = PluginCore.getInstance().getEconomyIntegration();

        if (economy == null) {
            return;
        }

        economy.deposit(session.getPlayer(), this.cost);
    }

    private void start() {
        // The session check comes before the withdrawal and the registration after it, so a
        // refused or unaffordable teleport neither charges the player nor occupies the session.
        if (this.session.getTeleportTask() != null) {
            PluginCore.getInstance().getMessages().send(this.session.getPlayer(), "teleportation.already");
            return;
        }

        EconomyIntegration economyIntegration = PluginCore.getInstance().getEconomyIntegration();

        if (economyIntegration != null) {
            if (!economyIntegration.withdraw(session.getPlayer(), this.cost)) {
                PluginCore.getInstance().getMessages().send(session.getPlayer(), "general.money.failure.personal", "{cost}", String.valueOf(this.cost));
                return;
            }
        }

        this.session.setTeleportTask(this);

        // With no wait, or with the bypass permission under the plugin's permission prefix, the
        // player is moved right away, with no boss bar or countdown.
        if (this.delaySeconds == 0 || session.getPlayer().hasPermission(PluginCore.getInstance().getPermPrefix() + ".bypass.teleport-delay")) {
            teleport();
            return;
        }

        PluginCore.getInstance().getMessages().send(this.session.getPlayer(), "teleportation.started", "{sec}", String.valueOf(this.delaySeconds));
        // Index of the last tick: with a 3-second wait, ticks one and two check movement and
        // advance elapsedSeconds to 2, and the third tick empties the bar and teleports, about 3
        // seconds after start.
        int lastElapsed = this.delaySeconds - 1;
        Player player = this.session.getPlayer();
        this.progressDisplay = BossBarManager.forPlayer("tp", player);
        // Shows the full bar and plays the countdown sound before the first tick.
        this.updateProgress(0d);

        // First run after 20 ticks, then every 20 ticks (one second), off the main thread.
        this.task = Bukkit.getScheduler().runTaskTimerAsynchronously(PluginCore.getInstance().getPlugin(), () -> {
            if (!player.isOnline()) {
                this.cancel();
                return;
            }

            if (this.elapsedSeconds < lastElapsed) {
                Location location = player.getLocation();

                // Only whole-block moves count, so turning the head or shifting within the same
                // block keeps the countdown going.
                if (location.getBlockX() != this.originX || location.getBlockZ() != this.originZ || location.getBlockY() != this.originY) {
                    PluginCore.getInstance().getMessages().send(player, "teleportation.cancelled", "{sec}", String.valueOf(lastElapsed + 1));
                    this.cancel();
                    return;
                }

                ++this.elapsedSeconds;
                this.updateProgress(this.progressPerSecond);
            } else {
                this.updateProgress(this.progressPerSecond);
                // last
                this.teleport();
                // teleport only queues work on the main thread, so the timer must be stopped here
                // or it would fire again the next second.
                task.cancel();
            }
        }, 20 * 1, 20 * 1);
    }

    private void teleport() {
        // Runs on the main thread; the chunk is loaded asynchronously through the server adapter
        // before any block checks.
        Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), () -> {
            World world = this.destination.getWorld();
            Location loc = this.destination.toLocation();
            // get chunk
            int x = loc.getBlockX();
            int z = loc.getBlockZ();
            // Shifting by 4 divides by 16 rounding down, so block x -1 is in chunk -1 and x 33 is
            // in chunk 2.
            int chunkX = x >> 4;
            int chunkZ = z >> 4;

            PluginCore.getInstance().getServerAdapter().getChunkAsync(world, chunkX, chunkZ).thenAccept((chunk) -> {
                // A y of -1 asks for a height to be chosen: 65 in worlds whose name ends in
                // _nether, otherwise the free y that LocationUtils finds in the chunk.
                if (loc.getY() == -1) {
                    // get free y
                    // nether
                    if (world.getName().endsWith("_nether")) {
                        loc.setY(65);
                    } else {
                        // normal
                        loc.setY(LocationUtils.findFreeY(chunk, loc.getBlockX(), loc.getBlockZ()));
                    }
                }

                Block block = LocationUtils.getChunkBlock(chunk, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
                Location dest = null;

                // ignoreUnsafe, set by the constructor or skipDelay, accepts the block without
                // checking it.
                if (this.ignoreUnsafe || LocationUtils.isStandable(chunk, block)) {
                    dest = loc;
                } else {
                    block = LocationUtils.findSafeSpot(chunk, block);

                    if (block != null) {
                        // correct location
                        if (this.sendCorrected) {
                            PluginCore.getInstance().getMessages().send(this.session.getPlayer(), "teleportation.corrected");
                        }

                        // The centre of the safe block, keeping the destination's yaw and pitch;
                        // block 10, 64, -3 gives 10.5, 64, -2.5.
                        dest = block.getLocation().add(0.5, 0, 0.5);
                        dest.setYaw(this.destination.getYaw());
                        dest.setPitch(this.destination.getPitch());
                    } else {
                        // With no safe spot the player is only told how to confirm, and the task
                        // is cancelled below with a refund.
                        PluginCore.getInstance().getMessages().send(this.session.getPlayer(), "teleportation.unsafe", "{cmd}", PluginCore.getInstance().getPermPrefix() + " confirmtp");
                    }
                }

                if (dest != null) {
                    PluginCore.getInstance().getServerAdapter().teleportEntity(this.session.getPlayer(), dest, PlayerTeleportEvent.TeleportCause.PLUGIN).thenAccept((result) -> {
                        if (!result) {
                            PluginCore.getInstance().getMessages().send(this.session.getPlayer(), "teleportation.plugin");
                        } else {
                            // The flag is set only after a confirmed teleport, so cancel() below
                            // refunds on every other path; a failing sound does not undo it.
                            this.teleported = true;
                            try {
                                Player player = this.session.getPlayer();
                                PluginCore.getInstance().getConfiguration().playSound(player, player.getLocation(), "teleport.teleported");
                            } catch (Throwable e) {
                                PluginCore.getInstance().logError("Failed to run after action for teleportation: " + this.session.getPlayer().getName(), e);
                            }
                        }

                        // Runs on both results, so the refund in cancel also applies when the
                        // server rejects the move.
                        this.cancel();
                    }).exceptionally((ex) -> {
                        PluginCore.getInstance().logError("Error while teleporting.", ex);
                        this.cancel();
                        return null;
                    });
                } else {
                    this.cancel();
                }
            }).exceptionally((e) -> {
                PluginCore.getInstance().logError("Error on teleportation.", e);
                this.cancel();
                return null;
            });
        });
    }

    private void updateProgress(double remove) {
        if (this.progressDisplay != null) {
            this.progress = Math.max(this.progress - remove, 0);
            // The label shows delaySeconds minus elapsedSeconds, the same value
            // getRemainingSeconds returns.
            this.progressDisplay.show("teleportation.progress", new String[]{"{time}"}, new String[]{String.valueOf(this.delaySeconds - this.elapsedSeconds)}, null);
            this.progressDisplay.setProgress(this.progress);
        }

        Player player = this.session.getPlayer();
        // The countdown sound plays on every progress update, including the one before the first
        // tick.
        PluginCore.getInstance().getConfiguration().playSound(player, player.getLocation(), "teleport.countdown");
    }
}
