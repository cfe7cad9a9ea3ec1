package me.selsarel.landsdiscordbot.neovisionaries.ws.client;

/**
 * The state of a WebSocket.
 */
public enum WebSocketState
{
    /**
     * The initial state of a WebSocket instance.
     */
    CREATED,


    /**
     * The opening handshake is still in progress.
     */
    CONNECTING,


    /**
     * The WebSocket connection is open (= the opening handshake has
     * been finished).
     */
    OPEN,


    /**
     * The closing handshake is still in progress.
     */
    CLOSING,


    /**
     * The WebSocket connection has been closed.
     */
    CLOSED,
}
