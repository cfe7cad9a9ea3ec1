package me.selsarel.landsdiscordbot.config;

import org.bukkit.Sound;

/**
 * A configured sound with its volume and pitch.
 */
public class SoundEffect {
    public final Sound sound;
    public final float volume;
    public final float pitch;

    public SoundEffect(Sound sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }
}
