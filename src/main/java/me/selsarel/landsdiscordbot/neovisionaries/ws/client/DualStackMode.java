package me.selsarel.landsdiscordbot.neovisionaries.ws.client;

/**
 * Dual-stack behavior.
 */
public enum DualStackMode
{
    /**
     * Resolve both A records and AAAA records.
     */
    BOTH,


    /**
     * Resolve only A records.
     */
    IPV4_ONLY,


    /**
     * Resolve only AAAA records.
     */
    IPV6_ONLY,
}
