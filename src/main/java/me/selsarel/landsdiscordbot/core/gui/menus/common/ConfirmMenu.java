/*
 * Confirmation menu built from the "action-confirm" config, showing an info item and a confirm
 * button and a cancel button. Confirm plays a level-up sound and runs the stored action, then goes
 * back or closes the inventory. Cancel plays an anvil sound and goes back without running the
 * action.
 */
package me.selsarel.landsdiscordbot.core.gui.menus.common;

import me.selsarel.landsdiscordbot.core.gui.item.impl.BasicMenuItem;
import me.selsarel.landsdiscordbot.core.gui.menu.SimpleMenu;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmMenu extends SimpleMenu {
    protected final Runnable action;
    protected final int back;

    public ConfirmMenu(@NotNull PlayerSession session, int back, @NotNull Runnable runnable) {
        super("action-confirm", session);
        this.action = runnable;
        this.back = back;
        createInventory();
    }

    @Override
    protected void populate() {
        BasicMenuItem.create(this, "info");
        final Player player = session.getPlayer();

        BasicMenuItem.create(this, "confirm", null, null, null, null, null, e -> {
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.0F);
            action.run();
            // A positive back is passed to goBack; zero or a negative value closes the inventory.
            if (back > 0) {
                goBack(back);
            } else {
                closeInventory();
            }
            return false;
        });

        BasicMenuItem.create(this, "cancel", null, null, null, null, null, e -> {
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_HIT, 1.0F, 1.0F);
            // Unlike confirm, cancel passes back to goBack even when it is zero or negative.
            goBack(back);
            return false;
        });
    }
}
