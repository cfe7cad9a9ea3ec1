/*
 * Unchecked exception for role-related errors, carrying only a message text.
 */
package me.selsarel.landsdiscordbot.core.api.exception;

public class RoleException extends RuntimeException {
    public RoleException(String errorMessage) {
        super(errorMessage);
    }
}
