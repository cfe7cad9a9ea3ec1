package me.selsarel.landsdiscordbot.core.trust;

import me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo;

/**
 * Source of the role and management settings that can be granted to trust roles.
 */
public interface RoleHolder {

    /**
     * @return All management settings.
     */
    RoleInfo[] getManagementSettings();

    /**
     * All role settings.
     *
     * @return All role settings.
     */
    me.selsarel.landsdiscordbot.core.api.role.model.RoleView[] getRoleSettings();
}
