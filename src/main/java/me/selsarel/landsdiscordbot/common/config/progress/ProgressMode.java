package me.selsarel.landsdiscordbot.common.config.progress;

public enum ProgressMode {
    TOTAL,
    PERCENTAGE
}
