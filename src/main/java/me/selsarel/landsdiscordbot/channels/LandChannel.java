/*
 * Pairs a land or nation holder with its optional Discord text and voice channels, and records
 * when they were last changed for a five-minute cooldown. Each setter clears one channel and
 * deletes the whole record once both are null, which keeps getGuild able to read the guild from
 * whichever channel remains. delete queues removal of both Discord channels and drops the entry
 * from ChannelsManager; toJson gives the form saved to the database.
 */
package me.selsarel.landsdiscordbot.channels;

import com.google.gson.JsonObject;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.util.TextUtils;
import me.selsarel.landsdiscordbot.util.TimeFormatter;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.GuildChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.VoiceChannel;

import org.jetbrains.annotations.Nullable;

public class LandChannel {

    private final MemberHolder holder;
    private @Nullable
    TextChannel textChannel;
    private @Nullable
    VoiceChannel voiceChannel;
    /**
     * Milliseconds since the epoch, as set by touch; it stays 0 until the first rename or
     * permission setup.
     */
    private long lastUpdate = 0;

    public LandChannel(MemberHolder memberHolder, @Nullable TextChannel textChannel, @Nullable VoiceChannel voiceChannel) {
        this.textChannel = textChannel;
        this.holder = memberHolder;
        this.voiceChannel = voiceChannel;
    }


    /**
     * The map entry is removed at once, not after JDA finishes the queued deletions.
     */
    public void delete() {
        ChannelsManager manager = LandsDiscordBot.getPlugin().getChannelsManager();

        if (textChannel != null) {
            textChannel.delete().queue();
        }

        if (voiceChannel != null) {
            voiceChannel.delete().queue();
        }

        manager.channels.remove(holder);
    }

    public GuildChannel[] getChannels() {
        return new GuildChannel[]{textChannel, voiceChannel};
    }

    /**
     * Needs at least one channel to be set; the setters delete the record once both become null.
     */
    public Guild getGuild() {
        if (textChannel != null) {
            return textChannel.getGuild();
        } else {
            assert voiceChannel != null;
            return voiceChannel.getGuild();
        }
    }

    public MemberHolder getHolder() {
        return holder;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getName() {
        return holder.getName();
    }

    /**
     * The voice channel gets the lowercased name plus "-voice", the same form that getVoiceName
     * builds.
     */
    public void rename(String newName) {
        newName = TextUtils.toLower(newName);

        if (textChannel != null) {
            textChannel.getManager().setName(newName).queue();
        }

        if (voiceChannel != null) {
            voiceChannel.getManager().setName(newName + "-voice").queue();
        }

        touch();
    }

    /**
     * With s as the value from parsePeriodSeconds, this returns max(305 - s, 0): s = 100 gives
     * 205, and any s of 305 or more gives 0.
     */
    public int getRemainingCooldown() {
        return Math.max(300 - TimeFormatter.parsePeriodSeconds(lastUpdate) + 5, 0);
    }

    public @Nullable
    TextChannel getTextChannel() {
        // Looks the channel up again by ID in its guild, so the result is null if the guild no
        // longer has it.
        return textChannel == null ? null : getGuild().getTextChannelById(textChannel.getIdLong());
    }

    public void setTextChannel(@Nullable TextChannel textChannel) {
        this.textChannel = textChannel;

        if (textChannel == null && voiceChannel == null) {
            delete();
        }
    }

    public @Nullable
    VoiceChannel getVoiceChannel() {
        return voiceChannel;
    }

    public void setVoiceChannel(@Nullable VoiceChannel voiceChannel) {
        this.voiceChannel = voiceChannel;

        if (voiceChannel == null && textChannel == null) {
            delete();
        }
    }

    public String getVoiceName() {
        return TextUtils.toLower(holder.getName()) + "-voice";
    }

    public boolean hasChannelId(long id) {
        return (textChannel != null && textChannel.getIdLong() == id) || (voiceChannel != null && voiceChannel.getIdLong() == id);
    }

    public void touch() {
        lastUpdate = System.currentTimeMillis();
    }

    /**
     * True once parsePeriod reports five or more minutes since lastUpdate.
     */
    public boolean isIdle() {
        if (TimeFormatter.parsePeriod(lastUpdate, "m") < 5) {
            return false;
        }

        return true;
    }

    public void syncPermissions() {
        LandsDiscordBot.getPlugin().getChannelsManager().syncPermissions(this);
    }

    /**
     * A missing channel leaves out its key ("id" or "id_voice"), while the holder ID is always
     * written.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        if (textChannel != null) {
            jsonObject.addProperty("id", textChannel.getIdLong());
        }

        if (voiceChannel != null) {
            jsonObject.addProperty("id_voice", voiceChannel.getIdLong());
        }

        jsonObject.addProperty("holder", holder.getId());
        return jsonObject;
    }
}
