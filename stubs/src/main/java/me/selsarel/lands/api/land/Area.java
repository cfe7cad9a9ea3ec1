// Stand-in for the land plugin's API (me.selsarel.lands.api.land.Area); written from its callers.
package me.selsarel.lands.api.land;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.lands.api.flags.Flags;
import me.selsarel.lands.api.flags.types.RoleFlag;
import me.selsarel.lands.api.role.Role;
import me.selsarel.lands.api.role.enums.RoleType;

import org.bukkit.entity.Player;

/**
 * A land's area: its trusted players and their roles. The owner has the owner role, players
 * trusted later the entry role (the member role), everyone else the visitor role.
 */
public class Area {
    private final Role ownerRole;
    private final Role memberRole;
    private final Role visitorRole = new Role("Visitor", RoleType.VISITOR, Set.of());
    private final Map<UUID, Role> trusted = new ConcurrentHashMap<>();

    public Area(UUID owner) {
        Set<RoleFlag> all = Set.of(Flags.BLOCK_BREAK, Flags.BLOCK_PLACE, Flags.INTERACT_GENERAL);
        this.ownerRole = new Role("Owner", RoleType.OWNER, all);
        this.memberRole = new Role("Member", RoleType.MEMBER, all);
        trusted.put(owner, ownerRole);
    }

    public boolean isTrusted(UUID uuid) {
        return trusted.containsKey(uuid);
    }

    public Role getRole(UUID uuid) {
        return trusted.getOrDefault(uuid, visitorRole);
    }

    /** The role a player gets when trusted. */
    public Role getEntryRole() {
        return memberRole;
    }

    /** Whether the player's role here allows the flag; when not and {@code sendMessage}, tells them. */
    public boolean hasFlag(Player player, RoleFlag flag, boolean sendMessage) {
        boolean allowed = getRole(player.getUniqueId()).hasFlag(flag);
        if (!allowed && sendMessage) player.sendMessage("\u00a7cYou may not do that here (" + flag + ").");
        return allowed;
    }

    // Stand-in state changes, made by the plugin's console words.

    Set<UUID> getTrustedPlayers() {
        return trusted.keySet();
    }

    UUID getOwner() {
        for (Map.Entry<UUID, Role> entry : trusted.entrySet()) {
            if (entry.getValue() == ownerRole) return entry.getKey();
        }
        return null;
    }

    void trust(UUID uuid) {
        trusted.putIfAbsent(uuid, memberRole);
    }

    void untrust(UUID uuid) {
        trusted.remove(uuid);
    }
}
