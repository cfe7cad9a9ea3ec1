/*
 * Unchecked exception for an invalid state, carrying only a message.
 */
package me.selsarel.landsdiscordbot.core.api.exception;

public class StateException extends RuntimeException {
    public StateException(String errorMessage) {
        super(errorMessage);
    }
}
