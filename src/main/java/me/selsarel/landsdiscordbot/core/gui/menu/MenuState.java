/*
 * Lifecycle states stored on a menu; isOpening tests OPENING.
 */
package me.selsarel.landsdiscordbot.core.gui.menu;

public enum MenuState {
    OPENING, OPEN, VISITOR, CLOSED
}
