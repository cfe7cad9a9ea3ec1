/*
 * Ranged menu config that always passes false for menuCmd and adds an autoCorrect flag. Its final
 * getItem does the same lookup as the base class: the id is lowercased, and a missing item throws
 * NullPointerException that names the id.
 */
package me.selsarel.landsdiscordbot.core.menu.config.menu;

import java.util.Map;
import java.util.Objects;

import me.selsarel.landsdiscordbot.core.menu.config.item.ClickableItem;
import me.selsarel.landsdiscordbot.util.TextUtils;
import me.selsarel.landsdiscordbot.core.util.slot.SlotRange;

import org.jetbrains.annotations.NotNull;

public class AutoCorrectMenuConfig extends RangedMenuConfig {
    public final boolean autoCorrect;

    public AutoCorrectMenuConfig(final String id, final Map<String, ClickableItem> items, final int size, final SlotRange range, final String title, final boolean autoCorrect) {
        super(id, items, size, range, title, false);
        this.autoCorrect = autoCorrect;
    }

    @Override
    @NotNull
    public final ClickableItem getItem(@NotNull String id) {
        return Objects.requireNonNull(this.items.get(TextUtils.toLower(id)), "item does not exist: " + id);
    }
}
