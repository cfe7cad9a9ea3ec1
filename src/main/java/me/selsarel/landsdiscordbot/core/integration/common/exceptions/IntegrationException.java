package me.selsarel.landsdiscordbot.core.integration.common.exceptions;

/**
 * Whenever there is an error within an integration.
 */
public class IntegrationException extends Exception {
	/**
	 * Carries no message or cause, so callers must log any context themselves.
	 */
	public IntegrationException() { }
}
