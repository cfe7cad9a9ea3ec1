/*
 * Unchecked exception for a failed lookup, carrying only a message text.
 */
package me.selsarel.landsdiscordbot.core.api.exception;

public class LookupException extends RuntimeException {
    public LookupException(String errorMessage) {
        super(errorMessage);
    }
}
