package me.selsarel.landsdiscordbot.common.config.playtime;

/**
 * From playtimeMinutes of playtime on, data expires after offlineMinutes offline.
 */
public class PlaytimeRule {
    public final long playtimeMinutes;
    public final long offlineMinutes;

    public PlaytimeRule(long playtimeMinutes, long offlineMinutes) {
        this.playtimeMinutes = playtimeMinutes;
        this.offlineMinutes = offlineMinutes;
    }
}
