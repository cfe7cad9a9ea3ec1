/*
 * Empty abstract base class that declares no members or behavior.
 */
package me.selsarel.landsdiscordbot.core.integration.base;

public abstract class BaseIntegration {
}
