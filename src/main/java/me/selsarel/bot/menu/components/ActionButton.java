/*
 * Button that carries its own click handler: subclasses implement onClick, and the constructors
 * fill in JDA's button implementation. A null emoji string gives a button without an emoji, and
 * any other string is read as a Unicode emoji. The shortest constructor uses the secondary style,
 * and buttons start enabled unless disabled is passed.
 */
package me.selsarel.bot.menu.components;

import me.selsarel.landsdiscordbot.jda.api.entities.Emoji;
import me.selsarel.landsdiscordbot.jda.api.events.interaction.component.ButtonInteractionEvent;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.buttons.ButtonStyle;
import me.selsarel.landsdiscordbot.jda.internal.interactions.component.ButtonImpl;

import org.jetbrains.annotations.Nullable;

public abstract class ActionButton extends ButtonImpl {

    public ActionButton(String id, String label, ButtonStyle style, @Nullable String emoji) {
        this(id, label, style, emoji, false);
    }

    public ActionButton(String id, String label, ButtonStyle style, @Nullable String emoji, boolean disabled) {
        super(id, label, style, disabled, emoji == null ? null : Emoji.fromUnicode(emoji));
    }

    public ActionButton(String id, String label, String emoji) {
        this(id, label, ButtonStyle.SECONDARY, emoji);
    }

    public abstract void onClick(ButtonInteractionEvent event);
}
