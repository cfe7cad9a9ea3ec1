/*
 * Fixed integer ids for the four built-in roles (owner 0, admin 1, member 2, visitor 3), plus
 * range markers, and a lookup from built-in role names to those ids.
 */
package me.selsarel.landsdiscordbot.core.role;

@Deprecated
public class RoleIds {

    public final static int
            OWNER = 0,
            ADMIN = 1,
            MEMBER = 2,
            VISITOR = 3,
            LEGACY_ID_START = 10000,
            CUSTOM_ID_NEXT = 100001,
            SYSTEM_ID_LIMIT = 99999,
            SYSTEM_ID_RESERVED = 99998,
            DEFAULT_ID = 0,
            CUSTOM_ID_START = 100000;

    /**
     * Ids 0 to 3 map to their matching built-in constant, and any other id passes through
     * unchanged, so a custom id such as 100000 comes back as 100000.
     */
    public static int normalizeId(int value) {
        return switch (value) {
            case OWNER -> RoleIds.OWNER;
            case ADMIN -> RoleIds.ADMIN;
            case MEMBER -> RoleIds.MEMBER;
            case VISITOR -> RoleIds.VISITOR;
            default -> value;
        };
    }

    /**
     * The match ignores case through toLowerCase, so "Admin" gives 1, while a name like "guest"
     * throws and a null name fails with a NullPointerException.
     */
    public static int idFromName(String name) throws IllegalArgumentException {
        return switch (name.toLowerCase()) {
            case "owner" -> RoleIds.OWNER;
            case "admin" -> RoleIds.ADMIN;
            case "member" -> RoleIds.MEMBER;
            case "visitor" -> RoleIds.VISITOR;
            default -> throw new IllegalArgumentException("The default role " + name + " does not exist. Could not retrieve role id.");
        };
    }
}
