/*
 * Paged menu over a holder's trusted players that lets the session player trust or untrust by
 * typing a UUID in chat, and change roles or untrust by clicking member heads. populatePage
 * rebuilds and sorts the members list, and getItemCount, setPageItem and the trust item's
 * {players} placeholder all read it, so it must run before they do. Management checks use the
 * trust, untrust and set-role infos passed to the constructor, and priority checks go through
 * canAssign. Subclasses supply canTrust, canUntrust, untrustMember and getMaxMembers, and may
 * override onMiddleClick.
 */
package me.selsarel.landsdiscordbot.core.gui.menus.members;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.item.impl.BasicMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.ChildMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.SlotMenuItem;
import me.selsarel.landsdiscordbot.core.gui.menu.PagedMenu;
import me.selsarel.landsdiscordbot.core.trust.TrustRole;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;
import me.selsarel.landsdiscordbot.chat.ChatInputAction;
import me.selsarel.landsdiscordbot.core.api.exception.SetupException;
import me.selsarel.landsdiscordbot.core.api.role.model.RoleInfo;
import me.selsarel.landsdiscordbot.core.task.PlayerDataCache;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MemberRoleMenu extends PagedMenu {
    protected final me.selsarel.landsdiscordbot.core.trust.TrustedPlayers holder;
    /**
     * When null, canAssign asks the holder about the session player alone instead of checking
     * against a given role.
     */
    @Nullable
    protected final TrustRole editorRole;
    /**
     * When null, left and right clicks on a member head change no roles (see hasSetRole).
     */
    private final RoleInfo setRole;
    private final RoleInfo trustRole;
    private final RoleInfo untrustRole;
    /**
     * Holds null until populatePage runs, then the trusted players in display order.
     */
    protected List<me.selsarel.landsdiscordbot.core.player.PlayerData> members;

    public MemberRoleMenu(@NotNull String id, @NotNull PlayerSession session, @NotNull me.selsarel.landsdiscordbot.core.trust.TrustedPlayers holder, @Nullable RoleInfo setRole, RoleInfo trust, @NotNull RoleInfo untrust, @Nullable TrustRole editorRole) {
        super(id, session);
        this.holder = holder;
        this.setRole = setRole;
        this.trustRole = trust;
        this.untrustRole = untrust;
        this.editorRole = editorRole;
    }

    @Override
    public void populate() {
        // {players} is the number of members from the last page build, and {max} is the formatted
        // result of getMaxMembers.
        BasicMenuItem.create(this, "trust",null, new String[]{"{players}", "{max}"}, () -> new String[]{String.valueOf(members.size()), PluginCore.getInstance().getPermissionHandler().formatValue(getMaxMembers())}, null, null, e -> {
            // Trusting needs the management setting tied to trustRole; without it a noaccess_trust
            // child item is shown.
            if (!holder.checkManagementSetting(session.getPlayer(), trustRole, false)) { //manage setting
                ChildMenuItem.create(this, "noaccess_trust", e);
                return false;
            }

            // The limit is the session player's numeric permission value under the prefix plus
            // ".members", compared against holder.size(); for example, a value of 5 with 5 trusted
            // players blocks the request.
            if (holder.size() >= PluginCore.getInstance().getPermissionHandler().getPermissionValue(session.getPlayer(), PluginCore.getInstance().getPermPrefix() + ".members")) {
                ChildMenuItem.create(this, "failure_max", e.getSlot(), new String[]{"{max}"}, () -> new String[]{PluginCore.getInstance().getPermissionHandler().getFormattedPermissionValue(session.getPlayer(), PluginCore.getInstance().getPermPrefix() + ".members")}, null, null);
                return false;
            }

            // The trust itself happens in this callback once the player types a UUID, and the
            // callback returns canTrust's result.
            PluginCore.getInstance().getChatInputStrategy().requestInput(PluginCore.getInstance().getDatabase().getPlayerByPlayer(session.getPlayer()), ChatInputAction.InputType.UUID, this, chatAction -> {
                UUID uuid = chatAction.getUuid();
                // A UUID equal to targetSession's player id is rejected with general.player-self
                // before canTrust is reached.
                if (uuid.equals(targetSession.getPlayerId())) {
                    PluginCore.getInstance().getMessages().send(session.getPlayer(), "general.player-self");
                    return false;
                }

                return canTrust(uuid);
            });

            // Returns false at once; the trust, if any, happens later in the chat callback.
            return false;
        });

        BasicMenuItem.create(this, "untrust", e -> {
            if (!holder.checkManagementSetting(session.getPlayer(), untrustRole, false)) { //manage setting
                ChildMenuItem.create(this, "noaccess_untrust", e.getSlot(), null, null, null, null);
                return false;
            }

            PluginCore.getInstance().getChatInputStrategy().requestInput(PluginCore.getInstance().getDatabase().getPlayerByPlayer(session.getPlayer()), ChatInputAction.InputType.UUID, this, chatAction -> {
                UUID targetUID = chatAction.getUuid();
                TrustRole target = holder.getRole(targetUID);
                // For a typed UUID, only the member's current role is checked against the editor,
                // and the result is sent as a message rather than as a child item.
                if (!canAssign(editorRole, target)) {
                    PluginCore.getInstance().getMessages().send(session, "untrust.priority", new String[]{"{player}", "{role}"}, new String[]{PluginCore.getInstance().getPlayerDataCache().getName(targetUID), target.getDisplayName()});
                    return false;
                }

                return removeMember(targetUID, null);
            });

            return false;
        });
    }

    @Override
    public void setPageItem(int slot, int index) {
        // index points into the sorted members list, so pages show members in priority order; the
        // placeholders are read through a supplier when the item is built.
        me.selsarel.landsdiscordbot.core.player.PlayerData member = members.get(index);
        SlotMenuItem.create(this, "object", slot, member.getHead(), new String[]{"{role}", "{player}"}, () -> new String[]{holder.getRole(member.getUuid()).getDisplayName(), member.getName()}, null, null, e -> onMemberClick(e, member));
    }

    public abstract boolean canTrust(UUID uuid);

    /**
     * Handles an untrust started from a member head by the drop key; it is reached through
     * removeMember with a non-null event.
     */
    public abstract boolean untrustMember(UUID uuid, @NotNull InventoryClickEvent e);

    // both the new role and the member's current role must be assignable by the editor
    protected boolean checkPriority(TrustRole target, UUID targetUID, InventoryClickEvent e) {
        if (!canAssign(editorRole, target)) {
            ChildMenuItem.create(this, "failure_priority", e, new String[]{"{role}", "{bypass}"}, () -> new String[]{target.getPlainName(), PluginCore.getInstance().getPermPrefix() + ".admin.priority"}, null, null);
            return false;
        }

        // The second check blocks moving a member whose current role the editor may not assign,
        // even when the new role would be allowed.
        if (!canAssign(editorRole, holder.getRole(targetUID))) {
            ChildMenuItem.create(this, "failure_priority", e, new String[]{"{role}", "{bypass}"}, () -> new String[]{holder.getRole(targetUID).getPlainName(), PluginCore.getInstance().getPermPrefix() + ".admin.priority"}, null, null);
            return false;
        }

        return true;
    }

    /**
     * The parameter shadows the field, and every call in this class passes the field editorRole.
     */
    protected boolean canAssign(@Nullable TrustRole editorRole, TrustRole target) {
        return editorRole == null ? holder.canAssign(session.getPlayer(), target) : holder.canAssignRole(session.getPlayer(), editorRole, target);
    }

    protected boolean checkSetRoleAccess(InventoryClickEvent e) {
        if (!holder.checkManagementSetting(session.getPlayer(), setRole, false)) {
            ChildMenuItem.create(this, "noaccess_setrole", e, null, null, null, null);
            return false;
        }

        return true;
    }

    @Override
    protected final void populatePage() {
        PlayerDataCache playerDataCache = PluginCore.getInstance().getPlayerDataCache();
        // highest role priority first, equal priorities by name
        this.members = holder.getTrusted().stream().map(playerDataCache::getDataOrDefault).sorted((o1, o2) -> {
            TrustRole o1Role = holder.getRole(o1.getUuid());
            TrustRole o2Role = holder.getRole(o2.getUuid());

            if (o2Role.getPriority() > o1Role.getPriority()) {
                return 1;
            }

            if (o1Role.getPriority() == o2Role.getPriority()) {
                return o1.getName().compareTo(o2.getName());
            }

            return -1;
        }).collect(Collectors.toList());
    }

    protected abstract int getMaxMembers();

    @Override
    protected final int getItemCount() {
        // Reads members, so populatePage must have run before this.
        return members.size();
    }

    protected boolean onMemberClick(InventoryClickEvent e, me.selsarel.landsdiscordbot.core.player.PlayerData member) {
        final UUID memberId = member.getUuid();

        final ClickType clickType = e.getClick();
        // Role changes by click happen only when a set-role info exists, and only for plain left
        // or right clicks.
        if (hasSetRole() && (clickType == ClickType.LEFT || clickType == ClickType.RIGHT)) {
            if (holder.isTrusted(memberId)) {
                if (!checkSetRoleAccess(e)) {
                    return false;
                }

                // A left click moves to previous() and a right click to next(); a null result
                // means there is no neighbouring role, and the click does nothing.
                TrustRole role = clickType == ClickType.LEFT ? holder.getRole(memberId).previous() : holder.getRole(memberId).next();
                if (role == null || !checkPriority(role, memberId, e)) {
                    return false;
                }

                // Failures from setRole are reported to the player as the exception's message, and
                // false is returned; true is returned only after a successful change.
                try {
                    holder.setRole(memberId, role);
                } catch (SetupException | IllegalArgumentException ex) {
                    session.getPlayer().sendMessage(ex.getMessage());
                    return false;
                }

                return true;
            } else {
                // For a holder that does not report the member as trusted, both left and right
                // clicks use next().
                TrustRole demote = holder.getRole(memberId).next();
                if (demote == null || !checkPriority(demote, memberId, e)) {
                    return false;
                }

                try {
                    holder.setRole(memberId, demote);
                } catch (SetupException | IllegalArgumentException ex) {
                    session.getPlayer().sendMessage(ex.getMessage());
                    return false;
                }

                return true;
            }
        } else if (clickType == ClickType.MIDDLE) {
            // The result of onMiddleClick is ignored, and the method falls through to return
            // false.
            onMiddleClick(member);
        } else if (clickType == ClickType.DROP) {
            // Dropping a head untrusts the member, but only with the untrust management setting
            // and an editor allowed to assign the member's current role.
            if (!holder.checkManagementSetting(session.getPlayer(), untrustRole, false)) { //manage setting
                ChildMenuItem.create(this, "noaccess_untrust", e, null, null, null, null);
                return false;
            }

            TrustRole target = holder.getRole(memberId);
            if (!canAssign(editorRole, target)) {
                ChildMenuItem.create(this, "failure_priority", e, new String[]{"{role}", "{bypass}"}, () -> new String[]{target.getPlainName(), PluginCore.getInstance().getPermPrefix() + ".admin.priority"}, null, null);
                return false;
            }

            return removeMember(memberId, e);
        }

        // Any other click type does nothing.
        return false;
    }

    protected boolean onMiddleClick(me.selsarel.landsdiscordbot.core.player.PlayerData target) {
        return false;
    }

    protected boolean hasSetRole() {
        return setRole != null;
    }

    protected abstract boolean canUntrust(UUID uuid);

    // a null event means the target was entered through chat input
    private boolean removeMember(UUID targetUID, @Nullable InventoryClickEvent e) {
        return e == null ? canUntrust(targetUID) : untrustMember(targetUID, e);
    }
}
