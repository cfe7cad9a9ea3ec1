/*
 * Stands in for Discord's side of the one guild the bot is in: the users, roles, channels, members,
 * messages, registered commands and open interactions that the Discord stand-in serves, read from
 * discord-seed.json and then changed by the bot and the console; and the readable lines printed
 * for what the bot does. Objects are kept in the shape Discord sends them.
 */
package standin.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.launcher.Console;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Guild {
    /** Discord's permission names, by bit. */
    private static final String[] PERMISSIONS = ("CREATE_INSTANT_INVITE KICK_MEMBERS BAN_MEMBERS ADMINISTRATOR"
            + " MANAGE_CHANNELS MANAGE_GUILD ADD_REACTIONS VIEW_AUDIT_LOG PRIORITY_SPEAKER STREAM VIEW_CHANNEL"
            + " SEND_MESSAGES SEND_TTS_MESSAGES MANAGE_MESSAGES EMBED_LINKS ATTACH_FILES READ_MESSAGE_HISTORY"
            + " MENTION_EVERYONE USE_EXTERNAL_EMOJIS VIEW_GUILD_INSIGHTS CONNECT SPEAK MUTE_MEMBERS DEAFEN_MEMBERS"
            + " MOVE_MEMBERS USE_VAD CHANGE_NICKNAME MANAGE_NICKNAMES MANAGE_ROLES MANAGE_WEBHOOKS"
            + " MANAGE_EMOJIS_AND_STICKERS USE_APPLICATION_COMMANDS").split(" ");
    private static final String[] ACTIVITIES = {"playing", "streaming", "listening to", "watching", "", "competing in"};

    /** An interaction sent to the bot, until it stops answering it. */
    static final class Interaction {
        String id, token, channelId, memberId, label, original;
        boolean acknowledged;
    }

    final String token, latestVersion, appId, id, name, ownerId;
    final JsonObject bot;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> roles = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, JsonObject> members = new LinkedHashMap<>();
    final Map<String, JsonObject> messages = new HashMap<>();
    final Map<String, String> ephemeralTo = new HashMap<>();
    final Map<String, String> replyTo = new HashMap<>();
    final Map<String, JsonArray> commands = new HashMap<>();
    final Map<String, Interaction> interactions = new HashMap<>();
    String presence = "none";
    private long lastId;

    Guild(JsonObject seed) {
        token = seed.get("token").getAsString();
        latestVersion = seed.get("latestVersion").getAsString();
        appId = seed.get("application").getAsString();
        JsonObject guild = seed.getAsJsonObject("guild");
        id = guild.get("id").getAsString();
        name = guild.get("name").getAsString();
        ownerId = guild.get("owner").getAsString();
        for (JsonElement e : seed.getAsJsonArray("roles")) {
            JsonObject r = e.getAsJsonObject();
            roles.put(r.get("id").getAsString(), obj("id", r.get("id"), "name", r.get("name"), "position", r.get("position"),
                    "permissions", r.get("permissions"), "color", 0, "hoist", false, "managed", false, "mentionable", false));
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            channels.put(c.get("id").getAsString(), channel(c.get("id").getAsString(), c.get("type").getAsInt(), c.get("name").getAsString(), null));
        }
        JsonObject self = null;
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            boolean isBot = m.has("bot") && m.get("bot").getAsBoolean();
            JsonObject user = user(m.get("id").getAsString(), m.get("username").getAsString(), isBot);
            users.put(user.get("id").getAsString(), user);
            if (!m.has("joined") || m.get("joined").getAsBoolean()) {
                members.put(user.get("id").getAsString(), member(user, m.has("roles") ? m.getAsJsonArray("roles") : new JsonArray()));
            }
            if (isBot) self = user;
        }
        bot = self;
        lastId = (System.currentTimeMillis() - 1420070400000L) << 22;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else if (v != null) o.addProperty(key, v.toString());
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    synchronized String newId() {
        return Long.toString(++lastId);
    }

    JsonObject user(String userId, String username, boolean isBot) {
        return obj("id", userId, "username", username, "discriminator", "0000", "bot", isBot);
    }

    JsonObject member(JsonObject user, JsonArray roleIds) {
        return obj("user", user, "roles", roleIds, "joined_at", Instant.now().toString(), "deaf", false, "mute", false);
    }

    JsonObject channel(String channelId, int type, String channelName, String parent) {
        JsonObject c = obj("id", channelId, "type", type, "guild_id", id, "name", channelName, "position", channels.size(),
                "parent_id", parent, "nsfw", false, "rate_limit_per_user", 0, "permission_overwrites", new JsonArray());
        if (type == 2) {
            c.addProperty("bitrate", 64000);
            c.addProperty("user_limit", 0);
        }
        return c;
    }

    /** The GUILD_CREATE payload: everything but the members, which JDA asks for in a chunk. */
    JsonObject guildCreate() {
        return obj("id", id, "name", name, "owner_id", ownerId, "unavailable", false, "large", false,
                "member_count", members.size(), "members", array(List.of(members.get(bot.get("id").getAsString()))),
                "roles", array(roles.values()), "channels", array(channels.values()), "threads", new JsonArray(),
                "emojis", new JsonArray(), "stickers", new JsonArray(), "voice_states", new JsonArray(),
                "presences", new JsonArray(), "features", new JsonArray(), "stage_instances", new JsonArray(),
                "joined_at", Instant.now().toString(), "preferred_locale", "en-US", "afk_timeout", 300, "nsfw_level", 0);
    }

    /**
     * A new message from {@code author} with the content, embeds and components of {@code body};
     * an interaction's answer comes through the application's webhook.
     */
    JsonObject message(String channelId, JsonObject author, JsonObject body, int flags, boolean interaction) {
        String messageId = newId();
        JsonObject m = obj("id", messageId, "channel_id", channelId, "guild_id", id, "author", author, "content", "",
                "timestamp", Instant.now().toString(), "tts", false, "mention_everyone", false, "mentions", new JsonArray(),
                "mention_roles", new JsonArray(), "attachments", new JsonArray(), "embeds", new JsonArray(),
                "components", new JsonArray(), "pinned", false, "type", interaction ? 20 : 0, "flags", flags);
        if (interaction) {
            m.addProperty("webhook_id", appId);
        } else if (author != bot) {
            JsonObject member = members.get(author.get("id").getAsString()).deepCopy();
            member.remove("user");
            m.add("member", member);
        }
        edit(m, body);
        m.remove("edited_timestamp");
        messages.put(messageId, m);
        return m;
    }

    /** Applies the content, embeds and components that {@code body} carries to a message. */
    void edit(JsonObject m, JsonObject body) {
        if (body == null) return;
        if (body.has("content")) m.addProperty("content", body.get("content").isJsonNull() ? "" : body.get("content").getAsString());
        if (body.has("embeds")) {
            JsonArray embeds = body.getAsJsonArray("embeds").deepCopy();
            embeds.forEach(e -> e.getAsJsonObject().addProperty("type", "rich"));
            m.add("embeds", embeds);
        }
        if (body.has("components")) m.add("components", body.getAsJsonArray("components").deepCopy());
        m.addProperty("edited_timestamp", Instant.now().toString());
    }

    /** A joined member by name or id, or null. */
    String memberId(String nameOrId) {
        String userId = userId(nameOrId);
        return userId != null && members.containsKey(userId) ? userId : null;
    }

    /** A known user (joined or not) by name or id, or null. */
    String userId(String nameOrId) {
        if (users.containsKey(nameOrId)) return nameOrId;
        for (JsonObject u : users.values()) {
            if (u.get("username").getAsString().equalsIgnoreCase(nameOrId)) return u.get("id").getAsString();
        }
        return null;
    }

    /** A channel by name (with or without #) or id, text channels first, or null. */
    String channelId(String nameOrId) {
        if (channels.containsKey(nameOrId)) return nameOrId;
        String plain = nameOrId.startsWith("#") ? nameOrId.substring(1) : nameOrId;
        String found = null;
        for (JsonObject c : channels.values()) {
            if (c.get("name").getAsString().equalsIgnoreCase(plain) && (found == null || c.get("type").getAsInt() == 0)) {
                found = c.get("id").getAsString();
            }
        }
        return found;
    }

    String userName(String userId) {
        JsonObject u = users.get(userId);
        return u == null ? userId : u.get("username").getAsString();
    }

    String channelName(String channelId) {
        JsonObject c = channels.get(channelId);
        if (c == null) return "channel " + channelId;
        return (c.get("type").getAsInt() == 4 ? "" : "#") + c.get("name").getAsString();
    }

    /** "#name (text, in Category, id 123)". */
    String describeChannel(JsonObject c) {
        int type = c.get("type").getAsInt();
        String kind = type == 0 ? "text" : type == 2 ? "voice" : type == 4 ? "category" : "type " + type;
        String parent = str(c, "parent_id");
        String channelId = c.get("id").getAsString();
        return channelName(channelId) + " (" + kind + (parent != null ? ", in " + channelName(parent) : "") + ", id " + channelId + ")";
    }

    String targetName(String targetId) {
        JsonObject r = roles.get(targetId);
        return r != null ? r.get("name").getAsString() : userName(targetId);
    }

    static String permissions(long bits) {
        List<String> names = new ArrayList<>();
        for (int bit = 0; bit < 64; bit++) {
            if ((bits & (1L << bit)) != 0) names.add(bit < PERMISSIONS.length ? PERMISSIONS[bit] : "bit" + bit);
        }
        return names.isEmpty() ? "-" : String.join(",", names);
    }

    String overwrites(JsonObject channel) {
        List<String> parts = new ArrayList<>();
        for (JsonElement e : channel.getAsJsonArray("permission_overwrites")) {
            JsonObject o = e.getAsJsonObject();
            parts.add(targetName(o.get("id").getAsString()) + " allow " + permissions(o.get("allow").getAsLong())
                    + " deny " + permissions(o.get("deny").getAsLong()));
        }
        return parts.isEmpty() ? "none" : String.join("; ", parts);
    }

    /** The presence the bot sent, as "online, watching text". */
    void presence(JsonObject d) {
        String text = d.get("status").getAsString();
        JsonArray activities = d.has("activities") ? d.getAsJsonArray("activities") : new JsonArray();
        for (JsonElement e : activities) {
            JsonObject a = e.getAsJsonObject();
            int type = a.get("type").getAsInt();
            text += ", " + (type >= 0 && type < ACTIVITIES.length ? ACTIVITIES[type] : "activity " + type) + " " + a.get("name").getAsString();
        }
        presence = text;
        print("presence " + presence);
    }

    static void print(String line) {
        Console.print("discord: " + line);
    }

    private static String oneLine(String text) {
        return text.replace("\r", "").replace("\n", " / ");
    }

    /** Prints a message as readable lines: who sent it where, then each embed, then its buttons. */
    void show(JsonObject m, String verb) {
        String messageId = m.get("id").getAsString();
        String head = "message " + messageId + " " + verb + " in " + channelName(m.get("channel_id").getAsString())
                + " by " + userName(m.getAsJsonObject("author").get("id").getAsString());
        if (replyTo.containsKey(messageId)) head += ", " + replyTo.get(messageId);
        if (ephemeralTo.containsKey(messageId)) head += " (ephemeral, to " + userName(ephemeralTo.get(messageId)) + ")";
        if ((m.get("flags").getAsInt() & 128) != 0) head += " (thinking)";
        String content = m.get("content").getAsString();
        print(head + (content.isEmpty() ? "" : ": " + oneLine(content)));
        for (JsonElement e : m.getAsJsonArray("embeds")) {
            JsonObject embed = e.getAsJsonObject();
            List<String> parts = new ArrayList<>();
            if (embed.has("author")) parts.add("author \"" + str(embed.getAsJsonObject("author"), "name") + "\""
                    + (embed.getAsJsonObject("author").has("icon_url") ? " icon " + str(embed.getAsJsonObject("author"), "icon_url") : ""));
            if (embed.has("title")) parts.add("title \"" + oneLine(str(embed, "title")) + "\"");
            if (embed.has("description")) parts.add("description \"" + oneLine(str(embed, "description")) + "\"");
            if (embed.has("fields")) {
                for (JsonElement f : embed.getAsJsonArray("fields")) {
                    parts.add("field \"" + oneLine(str(f.getAsJsonObject(), "name")) + "\": \"" + oneLine(str(f.getAsJsonObject(), "value")) + "\"");
                }
            }
            if (embed.has("footer")) parts.add("footer \"" + oneLine(str(embed.getAsJsonObject("footer"), "text")) + "\"");
            if (embed.has("color")) parts.add(String.format("colour #%06x", embed.get("color").getAsInt() & 0xFFFFFF));
            print("message " + messageId + " embed: " + String.join(" | ", parts));
        }
        List<String> buttons = new ArrayList<>();
        for (JsonElement row : m.getAsJsonArray("components")) {
            for (JsonElement c : row.getAsJsonObject().getAsJsonArray("components")) {
                JsonObject b = c.getAsJsonObject();
                String label = str(b, "label") == null || str(b, "label").isEmpty() ? "" : " \"" + str(b, "label") + "\"";
                String emoji = b.has("emoji") ? " " + str(b.getAsJsonObject("emoji"), "name") : "";
                boolean disabled = b.has("disabled") && b.get("disabled").getAsBoolean();
                buttons.add("[" + str(b, "custom_id") + emoji + label + (disabled ? " disabled" : "") + "]");
            }
        }
        if (!buttons.isEmpty()) print("message " + messageId + " buttons: " + String.join(" ", buttons));
    }
}
