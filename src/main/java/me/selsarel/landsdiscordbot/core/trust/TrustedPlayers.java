/*
 * Keeps one holder's trusted players as a map from player UUID to TrustRole, shared with
 * subclasses, where the owner is the OWNER entry and anyone absent counts as VISITOR. Setting
 * checks combine role sets with permission bypasses and can send a denial message, and assignment
 * is ranked by priority. The map round-trips to JSON as 'uuid:id' strings.
 */
package me.selsarel.landsdiscordbot.core.trust;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.landsdiscordbot.core.api.exception.StateException;
import me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache;
import me.selsarel.landsdiscordbot.core.trust.TrustRole;
import me.selsarel.landsdiscordbot.util.TextUtils;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TrustedPlayers {

	protected final Map<UUID, TrustRole> trusted;

	public TrustedPlayers() {
		this.trusted = new HashMap<>();
	}

	public TrustedPlayers(UUID owner) {
		this();
		trusted.put(owner, TrustRole.OWNER);
	}

	/**
	 * Uses the caller's map itself, and adds the owner only when that map is empty, so a non-empty
	 * map is kept as given even without an OWNER entry.
	 */
	protected TrustedPlayers(@Nullable UUID ownerUID, @NotNull Map<UUID, TrustRole> trusted) {
		this.trusted = trusted;
		if (this.trusted.isEmpty() && ownerUID != null) {
			// populate list
			this.trusted.put(ownerUID, TrustRole.OWNER);
		}
	}

	public TrustedPlayers(Map<UUID, TrustRole> trusted) {
		this.trusted = trusted;
	}

	@NotNull
	public static UUID findOwner(Map<UUID, TrustRole> map) {
		for (Map.Entry<UUID, TrustRole> entry : map.entrySet()) {
			if (entry.getValue() == TrustRole.OWNER) {
				return entry.getKey();
			}
		}

		// no owner found, fall back to the server UUID
		return AbstractPlayerCache.serverUuid;
	}

	@NotNull
	public static Map<UUID, TrustRole> fromJson(JsonArray trusted) {
		Map<UUID, TrustRole> map = new HashMap<>();

		if (trusted != null) {
			for (JsonElement element : trusted) {
				// Each element is 'uuid:role', where role is a numeric id or a constant name; an
				// element without a colon or with a malformed UUID throws out of the method.
				String[] data = element.getAsString().split(":");

				UUID uuid = UUID.fromString(data[0]);

				TrustRole role;
				try {
					// A value of 1 gives ADMIN, and an unknown number such as 9 gives MEMBER
					// through fromId.
					role = TrustRole.fromId((Integer.parseInt(data[1])));
				} catch (NumberFormatException e) {
					try {
						// Non-numeric text is passed through TextUtils.toUpper and matched by
						// constant name; an unmatched name is logged and the element skipped.
						role = TrustRole.valueOf(TextUtils.toUpper(data[1]));
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
						continue;
					}
				}

				map.put(uuid, role);
			}
		}

		return map;
	}

	public boolean hasSetting(UUID uuid, me.selsarel.landsdiscordbot.core.api.role.model.RoleView roleSetting) {
		return getRole(uuid).containsRoleSetting(roleSetting);
	}

	public boolean checkSetting(Player player, me.selsarel.landsdiscordbot.core.api.role.model.RoleView roleSetting, boolean sendMessage) {
		TrustRole role = getRole(player.getUniqueId());

		// On denial the message fills {player} with the owner's name, {bypass} with the permission
		// and {flag} with the setting's text.
		if (!role.playerHasRoleSetting(player, roleSetting)) {
			if (sendMessage) {
				me.selsarel.landsdiscordbot.core.PluginCore.getInstance().getMessages().send(me.selsarel.landsdiscordbot.core.PluginCore.getInstance().getDatabase().getPlayerByPlayer(player), roleSetting.getDescription(),
						new String[]{"{player}", "{bypass}", "{flag}"}, new String[]{getOwnerName(), roleSetting.getPermission(), roleSetting.toString()});
			}

			return false;
		}

		return true;
	}

	public boolean canAssign(Player editor, TrustRole edit) {
		return canAssignRole(editor, getRole(editor.getUniqueId()), edit);
	}

	public boolean canAssignRole(Player editor, TrustRole editorRole, TrustRole edit) {
		// Priority must be strictly higher, so ADMIN (99) may assign MEMBER (98) but not ADMIN;
		// the admin.priority permission under the plugin prefix allows any role except OWNER.
		return editorRole.getPriority() > edit.getPriority()
				|| (editor.hasPermission(me.selsarel.landsdiscordbot.core.PluginCore.getInstance().getPermPrefix() + ".admin.priority") && edit != TrustRole.OWNER);
	}

	public boolean hasManagementSetting(UUID uuid, me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo managementSetting) {
		return getRole(uuid).containsManagementSetting(managementSetting);
	}

	public boolean checkManagementSetting(Player player, me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo managementSetting, boolean sendMessage) {
		TrustRole r = getRole(player.getUniqueId());

		if (!r.playerHasManagementSetting(player, managementSetting)) {
			if (sendMessage) {
				me.selsarel.landsdiscordbot.core.PluginCore.getInstance().getMessages().send(me.selsarel.landsdiscordbot.core.PluginCore.getInstance().getDatabase().getPlayerByPlayer(player), managementSetting.getDescription(),
						new String[]{"{player}", "{bypass}", "{flag}"}, new String[]{getOwnerName(), managementSetting.getPermission(), managementSetting.toString()});
			}

			return false;
		}

		return true;
	}

	public UUID getOwner() {
		for (Map.Entry<UUID, TrustRole> entry : trusted.entrySet()) {
			if (entry.getValue() == TrustRole.OWNER) {
				return entry.getKey();
			}
		}

		// no owner found, fall back to the server UUID
		me.selsarel.landsdiscordbot.core.PluginCore.getInstance().getDatabase();
		return me.selsarel.landsdiscordbot.core.cache.AbstractPlayerCache.serverUuid;
	}

	public void setOwner(UUID uid) {
		try {
			// The previous owner is removed, not demoted; with no OWNER entry, getOwner yields the
			// server UUID, so only an entry under that UUID would be removed.
			trusted.remove(getOwner());
		} catch (IllegalArgumentException e) {
		}

		trusted.put(uid, TrustRole.OWNER);
	}

	public String getOwnerName() {
		return me.selsarel.landsdiscordbot.core.PluginCore.getInstance().getPlayerDataCache().getName(getOwner());
	}

	@NotNull
	public TrustRole getRole(UUID uid) {
		// Untrusted players get VISITOR rather than null, so callers can use the result directly.
		return trusted.getOrDefault(uid, TrustRole.VISITOR);
	}

	public void setRole(UUID uid, TrustRole role) {
		// OWNER is only given through setOwner, and only players already in the map can change
		// role.
		if (role == TrustRole.OWNER)
			throw new IllegalArgumentException("Can't set owner role for a member.");
		if (!isTrusted(uid))
			throw new IllegalArgumentException("Can't set role for untrusted player.");

		trusted.put(uid, role);
	}

	public Collection<UUID> getTrusted() {
		return trusted.keySet();
	}

	public boolean isOwner(UUID uid) {
		return getRole(uid) == TrustRole.OWNER;
	}

	public boolean isTrusted(UUID uid) {
		return trusted.containsKey(uid);
	}

	public boolean addMember(UUID uid) {
		// True only for a newly added player; an existing player, owner included, is still set to
		// MEMBER and false is returned.
		return trusted.put(uid, TrustRole.MEMBER) == null;
	}

	public int size() {
		return trusted.size();
	}

	@NotNull
	public JsonArray toJson() {
		JsonArray jsonArray = new JsonArray();

		for (Map.Entry<UUID, TrustRole> entry : trusted.entrySet()) {
			jsonArray.add(entry.getKey().toString() + ":" + entry.getValue().getId());
		}

		return jsonArray;
	}

	public boolean untrust(UUID uid) {
		// The owner can't be removed here and must first be replaced through setOwner; returns
		// false when the player was not trusted.
		if (getRole(uid) == TrustRole.OWNER) {
			throw new StateException("Can't untrust the owner: " + this.toString());
		}

		return trusted.remove(uid) != null;
	}
}
