/*
 * Supplies a byte payload on demand through its single generate method.
 */
package me.selsarel.landsdiscordbot.neovisionaries.ws.client;

public interface PayloadGenerator
{
    byte[] generate();
}
