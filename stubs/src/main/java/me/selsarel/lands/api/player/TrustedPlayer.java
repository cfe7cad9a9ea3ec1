// Stand-in for the land plugin's API (me.selsarel.lands.api.player.TrustedPlayer); written from its callers.
package me.selsarel.lands.api.player;

/** A player trusted in a land, with the number of the land's areas that trust them. */
public class TrustedPlayer {
    private final int trustedSize;

    public TrustedPlayer(int trustedSize) {
        this.trustedSize = trustedSize;
    }

    public int getTrustedSize() {
        return trustedSize;
    }
}
