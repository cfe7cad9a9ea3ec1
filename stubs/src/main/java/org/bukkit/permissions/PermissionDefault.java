// Stand-in for the server API's permission defaults (org.bukkit.permissions.PermissionDefault); written from its callers.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    /** Reads a plugin.yml {@code default:} value; op when absent, as the server does. */
    public static PermissionDefault of(Object value) {
        if (value == null) return OP;
        String text = String.valueOf(value).toLowerCase().replace("-", "_");
        switch (text) {
            case "true": return TRUE;
            case "false": return FALSE;
            case "not_op": case "!op": return NOT_OP;
            default: return OP;
        }
    }

    public boolean getValue(boolean op) {
        return this == TRUE || (this == OP && op) || (this == NOT_OP && !op);
    }
}
