// Stand-in for the server API's permission attachment info (org.bukkit.permissions.PermissionAttachmentInfo); written from its callers.
package org.bukkit.permissions;

public interface PermissionAttachmentInfo {
    String getPermission();
}
