/*
 * Integer flags for synchronous (0) and asynchronous (1) task modes.
 */
package me.selsarel.landsdiscordbot.scheduling;

public class TaskMode {
    public static final int
            SYNC = 0,
            ASYNC = 1;
}
