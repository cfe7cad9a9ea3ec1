package me.selsarel.landsdiscordbot.neovisionaries.ws.client;

/**
 * WebSocket opcode.
 */
public class WebSocketOpcode
{
    /**
     * {@code 0x0}: Continuation frame.
     */
    public static final int CONTINUATION = 0x00;


    /**
     * {@code 0x1}: Text frame.
     */
    public static final int TEXT = 0x01;


    /**
     * {@code 0x2}: Binary frame.
     */
    public static final int BINARY = 0x02;


    /**
     * {@code 0x8}: Connection close frame.
     */
    public static final int CLOSE = 0x08;


    /**
     * {@code 0x9}: Ping frame.
     */
    public static final int PING = 0x09;


    /**
     * {@code 0xa}: Pong frame.
     */
    public static final int PONG = 0x0A;


    /**
     * Constructor.
     */
    private WebSocketOpcode()
    {
        // Do nothing.
    }
}
