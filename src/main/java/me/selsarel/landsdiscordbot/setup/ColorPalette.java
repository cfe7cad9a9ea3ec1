package me.selsarel.landsdiscordbot.setup;

import java.awt.Color;

/**
 * Colours of the bot's embeds.
 */
public final class ColorPalette {
    public static final Color EMBED_COLOR = new Color(0x2ECC71);
    public static final Color INBOX_COLOR = new Color(0x3498DB);

    private ColorPalette() {
    }
}
