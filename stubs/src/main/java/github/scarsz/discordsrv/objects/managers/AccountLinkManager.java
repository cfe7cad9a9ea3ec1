// Stand-in for DiscordSRV's account link manager (github.scarsz.discordsrv.objects.managers.AccountLinkManager).
package github.scarsz.discordsrv.objects.managers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Links between player UUIDs and Discord user ids, one each way, kept in memory. */
public class AccountLinkManager {
    private final Map<UUID, String> discordIds = new ConcurrentHashMap<>();
    private final Map<String, UUID> uuids = new ConcurrentHashMap<>();

    public String getDiscordId(UUID uuid) {
        return discordIds.get(uuid);
    }

    public UUID getUuid(String discordId) {
        return uuids.get(discordId);
    }

    /** Links the two, dropping any earlier link of either. */
    public synchronized void link(String discordId, UUID uuid) {
        String oldId = discordIds.remove(uuid);
        if (oldId != null) uuids.remove(oldId);
        UUID oldUuid = uuids.remove(discordId);
        if (oldUuid != null) discordIds.remove(oldUuid);
        discordIds.put(uuid, discordId);
        uuids.put(discordId, uuid);
    }
}
