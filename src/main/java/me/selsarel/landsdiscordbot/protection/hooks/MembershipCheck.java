/*
 * Abstract test of whether a player id is allowed at one place.
 */
package me.selsarel.landsdiscordbot.protection.hooks;

import java.util.UUID;

public abstract class MembershipCheck {

  public abstract boolean isAllowed(UUID uuid);
}
