/*
 * Unchecked exception raised when loading fails, carrying only a message.
 */
package me.selsarel.landsdiscordbot.core.api.exception;

public class LoadException extends RuntimeException {
    public LoadException(String errorMessage) {
        super(errorMessage);
    }
}
