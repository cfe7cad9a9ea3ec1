/*
 * Holds no state or behaviour beyond an empty public no-argument constructor.
 */
package me.selsarel.bot.util;

public class Placeholder {

    public Placeholder() {

    }
}
