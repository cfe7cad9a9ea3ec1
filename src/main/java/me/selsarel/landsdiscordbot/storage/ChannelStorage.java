/*
 * Saves and loads the land and nation Discord channel links as one JSON file, channels.json in the
 * Data folder. Saving splits the channels by holder type into "lands" and "nations" arrays and
 * writes them. Loading reads each entry back, looks up its text or voice channel through JDA and
 * its land or nation through the Lands API, and passes the rebuilt LandChannel to the channels
 * manager. Both run on the inherited single-thread executor and log any failure, so their futures
 * always complete normally.
 */
package me.selsarel.landsdiscordbot.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import me.selsarel.lands.api.HolderType;
import me.selsarel.lands.api.MemberHolder;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.channels.LandChannel;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.jda.api.JDA;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.VoiceChannel;

public class ChannelStorage extends StorageManager {

    public ChannelStorage() {
        // Creates the Data folder up front so that saveChannels can open channels.json for
        // writing.
        new File(dataFolder).mkdirs();
    }

    @Override
    public CompletableFuture<Void> saveChannels(Collection<LandChannel> channels) {
        return CompletableFuture.runAsync(() -> {
            JsonArray lands = new JsonArray();
            JsonArray nations = new JsonArray();

            channels.forEach(channel -> {
                // Any holder that is not a land, such as a nation, goes into the nations array.
                if (channel.getHolder().getType() == HolderType.LAND) {
                    lands.add(channel.toJson());
                } else {
                    nations.add(channel.toJson());
                }
            });

            JsonObject channelsObj = new JsonObject();
            channelsObj.add("lands", lands);
            channelsObj.add("nations", nations);

            // dataFolder already ends with a separator, so this resolves to
            // .../Data/channels.json; each save replaces the whole file.
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(dataFolder + "channels.json"))) {
                writer.write(channelsObj.toString());
                writer.flush();
            } catch (IOException error) {
                PluginCore.getInstance().logError("Failed to save channels.", error);
            }
        }, executor).exceptionally(error -> {
            PluginCore.getInstance().logError("Failed to save channels.", error);
            return null;
        });
    }

    @Override
    public CompletableFuture<Void> loadChannels() {
        File file = new File(dataFolder + "channels.json");
        // With no file there is nothing to load, so no task is queued on the executor.
        if (!file.exists()) {
            return CompletableFuture.completedFuture(null);
        }

        return CompletableFuture.runAsync(() -> {
            try (FileReader fileReader = new FileReader(file)) {
                JsonObject channels = new JsonParser().parse(fileReader).getAsJsonObject();

                if (channels.has("lands")) {
                    JsonArray lands = channels.getAsJsonArray("lands");
                    lands.forEach(jsonElement -> loadChannel(jsonElement.getAsJsonObject(), HolderType.LAND));

                    JsonArray nations = channels.getAsJsonArray("nations");
                    nations.forEach(jsonElement -> loadChannel(jsonElement.getAsJsonObject(), HolderType.NATION));
                }
            } catch (IllegalStateException error) {
                // file content or an entry is not a JSON object
                PluginCore.getInstance().logError("Failed to load channels.", error);
            } catch (IOException error) {
                PluginCore.getInstance().logError("Failed to load channels.", error);
            }
        }, executor).exceptionally(error -> {
            PluginCore.getInstance().logError("Failed to load channels.", error);
            return null;
        });
    }

    @Override
    public void onLoad() {

    }

    private void loadChannel(JsonObject object, HolderType type) {
        JDA jda = LandsDiscordBot.getPlugin().getJda();

        // Both channel ids are optional; an id that JDA no longer knows gives null, the same as an
        // absent key.
        TextChannel textChannel = object.has("id") ? jda.getTextChannelById(object.get("id").getAsLong()) : null;
        VoiceChannel voiceChannel = object.has("id_voice") ? jda.getVoiceChannelById(object.get("id_voice").getAsLong()) : null;

        // Drops the entry only when neither channel resolves; for example, a deleted text channel
        // with no voice id is skipped, but a live voice channel alone is kept.
        if (textChannel == null && voiceChannel == null) {
            return;
        }

        // Unlike the channel ids, holder has no has() check, so a missing key throws and the
        // exception reaches exceptionally, ending the rest of the load.
        int holderId = object.get("holder").getAsInt();
        // The array the entry came from selects the lookup: land ids go to getLand, all others to
        // getNation.
        MemberHolder holder = type == HolderType.LAND ? LandsDiscordBot.getPlugin().getLands().getLand(holderId) : LandsDiscordBot.getPlugin().getLands().getNation(holderId);

        // Skips entries whose land or nation no longer exists.
        if (holder == null) {
            return;
        }

        // This runs on the storage executor thread, not on the thread that called loadChannels.
        LandsDiscordBot.getPlugin().getChannelsManager().putChannel(new LandChannel(holder, textChannel, voiceChannel));
    }
}
