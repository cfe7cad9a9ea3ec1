// Stand-in for the land plugin's API (me.selsarel.lands.api.player.OfflinePlayer); written from its callers.
package me.selsarel.lands.api.player;

import java.util.List;
import java.util.UUID;

import me.selsarel.lands.api.land.Land;

/** A player as the land plugin knows them: the lands that trust them. */
public class OfflinePlayer {
    private final UUID uid;
    private final List<Land> lands;

    public OfflinePlayer(UUID uid, List<Land> lands) {
        this.uid = uid;
        this.lands = lands;
    }

    public UUID getUID() {
        return uid;
    }

    public Iterable<Land> getLands() {
        return lands;
    }
}
