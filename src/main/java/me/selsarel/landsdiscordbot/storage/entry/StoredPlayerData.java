/*
 * PlayerData that can be rebuilt from a Gson JsonObject or started from a UUID and a nullable
 * name; both constructors pass straight to the parent.
 */
package me.selsarel.landsdiscordbot.storage.entry;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.selsarel.landsdiscordbot.core.player.PlayerData;

import org.jetbrains.annotations.Nullable;

public class StoredPlayerData extends PlayerData {

    public StoredPlayerData(JsonObject jsonObject) {
        super(jsonObject);
    }

    public StoredPlayerData(UUID uuid, @Nullable String name) {
        super(uuid, name);
    }
}
