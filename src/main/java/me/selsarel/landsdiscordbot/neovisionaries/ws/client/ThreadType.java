package me.selsarel.landsdiscordbot.neovisionaries.ws.client;

/**
 * Thread type.
 */
public enum ThreadType
{
    /**
     * Reading thread.
     */
    READING_THREAD,


    /**
     * Writing thread.
     */
    WRITING_THREAD,


    /**
     * Connect thread.
     */
    CONNECT_THREAD,


    /**
     * Finish thread.
     */
    FINISH_THREAD,
}
