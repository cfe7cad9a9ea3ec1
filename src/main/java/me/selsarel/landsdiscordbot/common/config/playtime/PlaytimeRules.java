package me.selsarel.landsdiscordbot.common.config.playtime;

import java.util.List;

/**
 * Playtime rules, highest playtime first.
 */
public class PlaytimeRules {
    private final List<PlaytimeRule> rules;

    public PlaytimeRules(List<PlaytimeRule> rules) {
        this.rules = rules;
    }
}
