/*
 * PlayerSession for a UUID, always passing zero as the second value to the parent constructor.
 */
package me.selsarel.landsdiscordbot.storage.entry;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.player.PlayerSession;

import org.jetbrains.annotations.NotNull;

public class DefaultPlayerSession extends PlayerSession {

    public DefaultPlayerSession(@NotNull UUID uuid) {
        super(uuid, 0L);
    }
}
