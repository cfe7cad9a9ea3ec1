/*
 * Unchecked exception raised when saving fails, carrying only a message.
 */
package me.selsarel.landsdiscordbot.core.api.exception;

public class SaveException extends RuntimeException {
    public SaveException(String errorMessage) {
        super(errorMessage);
    }
}
