/*
 * Five options for how a null input is handled.
 */
package me.selsarel.landsdiscordbot.fasterxml.jackson.annotation;

public enum Nulls {
    SET,
    SKIP,
    FAIL,
    AS_EMPTY,
    DEFAULT
}
