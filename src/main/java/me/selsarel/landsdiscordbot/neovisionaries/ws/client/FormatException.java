package me.selsarel.landsdiscordbot.neovisionaries.ws.client;

/**
 * Invalid format.
 */
class FormatException extends Exception
{
    /**
     * Serial version UID for Serializable interface.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Checked exception, so callers must catch or declare it; it carries only a message.
     */
    public FormatException(String message)
    {
        super(message);
    }
}
