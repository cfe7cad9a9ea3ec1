/*
 * Unchecked exception for failed validation, carrying only a message text.
 */
package me.selsarel.landsdiscordbot.core.api.exception;

public class ValidationException extends RuntimeException {
    public ValidationException(String errorMessage) {
        super(errorMessage);
    }
}
