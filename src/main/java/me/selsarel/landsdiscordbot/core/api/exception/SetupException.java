/*
 * Unchecked exception for setup failures, carrying only a message text.
 */
package me.selsarel.landsdiscordbot.core.api.exception;

public class SetupException extends RuntimeException {
    public SetupException(String errorMessage) {
        super(errorMessage);
    }
}
