/*
 * Shared constant holder with one value, LIMIT, set to 16.
 */
package me.selsarel.landsdiscordbot.util;

public class Limits {
    public static final int LIMIT = 16;
}
