/*
 * Defines four fixed trust levels, each with a stored id that maps back through a static lookup
 * and a priority that ranks roles. Each constant also carries mutable state shared by all its
 * users: a display name and sets of role and management settings, filled through the add and set
 * methods. A setting check passes when it is in the constant's set or the player has the setting's
 * permission.
 */
package me.selsarel.landsdiscordbot.core.trust;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.selsarel.landsdiscordbot.core.api.role.model.RoleView;
import me.selsarel.landsdiscordbot.core.api.role.model.Role;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public enum TrustRole {

	OWNER(0, 100),

	ADMIN(1, 99),

	MEMBER(2, 98),

	VISITOR(3, 0);

	/**
	 * Filled once in the static block from each constant's id, so fromId, next and previous
	 * resolve ids by lookup.
	 */
	private static final Map<Integer, TrustRole> BY_ID = new HashMap<>();

	static {
		for (TrustRole r : values()) {
			BY_ID.put(r.id, r);
		}
	}

	private final int id;
	private final int priority;
	private Set<me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo> managementSettings = new HashSet<>();
	private Set<RoleView> roleSettings = new HashSet<>();

	private String displayName;
	private String plainName;

	TrustRole(int id, int priority) {
		this.id = id;
		this.priority = priority;

		this.displayName = toString();
		this.plainName = displayName;
	}

	public static TrustRole fromId(int id) {
		// An unknown id, such as 7, gives MEMBER rather than null.
		return BY_ID.getOrDefault(id, MEMBER);
	}

	public void addManagementSetting(me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo managementSetting) {
		managementSettings.add(managementSetting);
	}

	public void addRoleSetting(RoleView roleSetting) {
		roleSettings.add(roleSetting);
	}

	public boolean playerHasManagementSetting(Player player, me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo managementSetting) {
		return this.containsManagementSetting(managementSetting) || player.hasPermission(managementSetting.getPermission());
	}

	public boolean playerHasRoleSetting(Player player, RoleView roleSetting) {
		return this.containsRoleSetting(roleSetting) || player.hasPermission(roleSetting.getPermission());
	}

	/**
	 * Walks one id down the list; returns null at the end of the list (VISITOR) and past the last
	 * id.
	 */
	public TrustRole next() {
		// MEMBER (id 2) looks up id 3, finds VISITOR and so returns null, while OWNER returns
		// ADMIN.
		TrustRole role = BY_ID.get(getId() + 1);
		return role != VISITOR ? role : null;
	}

	public int getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		// Spaces are removed first, so 'Land Admin' is stored as 'LandAdmin', and the plain name
		// is that text with color codes stripped.
		name = name.replace(" ", "");

		this.displayName = name;
		this.plainName = ChatColor.stripColor(name);
	}

	public String getPlainName() {
		return plainName;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Returns null at OWNER and for OWNER itself, which has no id before it.
	 */
	public TrustRole previous() {
		// ADMIN (id 1) finds OWNER at id 0 and so returns null, while VISITOR returns MEMBER.
		TrustRole role = BY_ID.get(getId() - 1);
		return role != OWNER ? role : null;
	}

	public boolean containsManagementSetting(me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo managementSetting) {
		return managementSettings.contains(managementSetting);
	}

	public boolean containsRoleSetting(RoleView roleSetting) {
		return roleSettings.contains(roleSetting);
	}

	public void setManagementSettings(Set<? extends Role> managementSettings) {
		// The given set itself is stored rather than copied, so later changes to it by the caller
		// affect contains checks.
		this.managementSettings = (Set<me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo>) managementSettings;
	}

	public void setRoleSettings(Set<? extends Role> roleSettings) {
		this.roleSettings = (Set<RoleView>) roleSettings;
	}
}
