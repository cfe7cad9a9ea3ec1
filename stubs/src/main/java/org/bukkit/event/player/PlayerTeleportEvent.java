// Stand-in for the server API's teleport event (org.bukkit.event.player.PlayerTeleportEvent); written from its callers.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
    public enum TeleportCause {
        PLUGIN
    }
}
