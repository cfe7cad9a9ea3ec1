package me.selsarel.landsdiscordbot.linkmanagers;

import java.util.UUID;

import me.selsarel.landsdiscordbot.api.manager.Linkmanager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The link manager in use while no linking plugin provides one: it links no one and is never
 * ready.
 */
public class Default implements Linkmanager {

    @Override
    @Nullable
    public String getDiscordId(@NotNull UUID uuid) {
        return null;
    }

    @Override
    @Nullable
    public UUID getUID(long discordId) {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    @NotNull
    public String getName() {
        return "Default";
    }

    @Override
    @NotNull
    public String getUsage() {
        return "Linking is not available: no link plugin, like DiscordSRV, is installed.";
    }
}
