package me.selsarel.landsdiscordbot.core.task;

import java.util.ArrayList;
import java.util.Map;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.player.PlayerData;
import me.selsarel.landsdiscordbot.permission.resolver.PermissionResolver;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Minute based reward system.
 */
public abstract class RewardTask extends AsyncTask {
    private static final int MIN_TIME = 1;
    /**
     * Static and overwritten by each constructor, so the last instance built defines the rewards
     * for all.
     */
    public static String[] permissionIds;
    public static Map<String, Integer> rewardTimes;

    public RewardTask(Map<String, Integer> times) {
        super(60000L, 60000L);
        // This is the caller's map itself, and the loop below removes entries from it.
        rewardTimes = times;

        //remove all time rewards which are lower than the interval this is executed with
        for (String key : new ArrayList<>(times.keySet())) {
            if (times.get(key) < MIN_TIME) {
                times.remove(key);
            }
        }

        // This is a snapshot of the pruned keys. Every id here has a time of at least MIN_TIME.
        permissionIds = times.keySet().toArray(new String[0]);
    }

    @Override
    public void run() {
        try {
            //go through every online player and check if they need a reward
            for (Player p : Bukkit.getOnlinePlayers()) {
                PlayerData playerData = PluginCore.getInstance().getPlayerDataCache().getDataOrNull(p.getUniqueId());
                // Players without loaded data get no playtime this run.
                if (playerData == null) continue;

                try {
                    // Each run adds MIN_TIME to the player's playtime.
                    playerData.addPlaytime(MIN_TIME);
                    onProgressUpdated(playerData);
                } catch (Throwable e) {
                    handleError(e, "Failed to calculate time reward for player: " + playerData.toString());
                }
            }
        } catch (Throwable e) {
            handleError(e, "Failed to progress time reward task.");
        }
    }

    /**
     * Check whether a player is eligible
     * to receive a reward and add the reward to the player.
     */
    protected final void rewardPlayer(PlayerData playerData) {
        Player player = playerData.getOnlinePlayer();

        //iterate all permissions rewards are set for
        for (String permId : permissionIds) {
            //get the required playtime on this reward so that the player would be eligible
            int needed = getRequiredTime(permId);
            String perm = PluginCore.getInstance().getPermPrefix() + "." + permId;

            //make sure the minimum playtime is higher than 0
            if (needed > 0) {
                //get the counter value for a certain attribute
                int progress = playerData.getCounter(permId);

                // This is integer division: progress 125 with needed 60 gives 2. The remaining 5
                // is not converted.
                int addition = progress / needed; //calculates how much to give in reward to the player
                if (addition < 1) continue; //player not eligible for a reward

                int currentPerm = PluginCore.getInstance().getPermissionHandler().getPermissionValue(player, perm);

                // At or above 1,000,000,000 the value stops rising and the counter is reset. This
                // also keeps currentPerm + addition within int range for moderate additions.
                if (currentPerm >= PermissionResolver.UNLIMITED) {
                    playerData.resetCounter(permId);
                    continue;
                }

                int newPerm = currentPerm + addition;

                //make sure one cannot surpass maximum permission value
                int max = PluginCore.getInstance().getPermissionHandler().getPermissionValue(player, (perm + ".max"));
                // A max of 0 means no cap. A cap at or below the current value just resets the
                // counter.
                if (max != 0 && max < newPerm) {
                    newPerm = max; //set to max
                    //player already reached max perm
                    if (newPerm <= currentPerm) {
                        playerData.resetCounter(permId);
                        continue;
                    }
                }

                //the player has now the previous permission value plus addition perms
                if (PluginCore.getInstance().getPermissionHandler().isOnlineOnly()) {
                    // A copy, because the lambda needs an effectively final value.
                    int finalNewPerm = newPerm;
                    // Runs on the main server thread. The counter is reset even when
                    // givePermission reports failure.
                    Bukkit.getScheduler().runTask(PluginCore.getInstance().getPlugin(), () -> {
                        if (!givePermission(player, perm, currentPerm, finalNewPerm)) {
                            PluginCore.getInstance().logWarning("Permissiong give command for player " + player.getName() + " failed. Please make sure you set your permission plugin commands correctly in config.");
                        }

                        playerData.resetCounter(permId);
                    });
                } else {
                    //reset the counter only after the permission was set
                    PluginCore.getInstance().getPermissionHandler()
                            .updateNumberedPermission(player.getUniqueId(), perm, currentPerm, newPerm)
                            .thenRun(() -> playerData.resetCounter(permId));
                }
            }
        }
    }

    /**
     * React to calculated counter.
     */
    protected abstract void onProgressUpdated(PlayerData playerData);

    /**
     * Give permission to player.
     *
     * @return success
     */
    protected abstract boolean givePermission(Player player, String perm, int currentPerm, int finalNewPerm);

    /**
     * Get the required time to receive the reward by permission id
     */
    private int getRequiredTime(String id) {
        // Unboxes the value. ids come from permissionIds, which was built from this same map's
        // keys.
        return rewardTimes.get(id);
    }
}
