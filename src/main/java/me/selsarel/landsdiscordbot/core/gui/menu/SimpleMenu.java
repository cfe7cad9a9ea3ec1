/*
 * A menu without pages. It forwards its constructors to Menu, where the two- and three-argument
 * forms keep the back item, and seals init, so subclasses fill their slots through populate alone.
 */
package me.selsarel.landsdiscordbot.core.gui.menu;

import org.jetbrains.annotations.NotNull;

import me.selsarel.landsdiscordbot.core.player.PlayerSession;

public abstract class SimpleMenu extends Menu {

    public SimpleMenu(@NotNull String id, @NotNull PlayerSession session) {
        super(id, session);
    }

    public SimpleMenu(@NotNull String id, @NotNull PlayerSession player, @NotNull PlayerSession target) {
        super(id, player, target);
    }

    public SimpleMenu(@NotNull String id, @NotNull PlayerSession player, @NotNull PlayerSession target, boolean withBackItem) {
        super(id, player, target, withBackItem);
    }

    @Override
    protected final void init() {
        super.init();
    }
}
