package me.selsarel.landsdiscordbot.api.manager;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links players' unique ids with Discord IDs. Both lookups may return null, so callers must check
 * the result before using it.
 */
public interface Linkmanager {

    /**
     * Get the Discord ID of a player by its unique id.
     *
     * @param uuid unique id
     * @return Discord ID
     */
    @Nullable
    String getDiscordId(@NotNull UUID uuid);

    /**
     * Get unique id of player by its Discord ID.
     *
     * @param discordId id
     * @return unique id
     */
    @Nullable
    UUID getUID(long discordId);

    /**
     * Get if the system is ready.
     *
     * @return if ready
     */
    boolean isReady();

    /**
     * Get the name of the system.
     *
     * @return name
     */
    @NotNull
    String getName();

    /**
     * Get the usage of how to link.
     *
     * @return usage
     */
    @NotNull
    String getUsage();
}
