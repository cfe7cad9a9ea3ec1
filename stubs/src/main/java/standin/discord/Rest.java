/*
 * Stands in for Discord's REST API (https://discord.com/api/v9/) as far as the bot calls it: the
 * token check, renames, command list overwrites, interaction callbacks, follow-ups, @original
 * reads and edits, channel messages, channel create/edit/delete and permission overwrites. Each change updates
 * the guild, is printed and sends the dispatch Discord would. Also answers the update check at
 * api.spigotmc.org/legacy/update.php with the seed's version.
 */
package standin.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import standin.discord.Guild.Interaction;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static standin.discord.Guild.obj;
import static standin.discord.Guild.print;
import static standin.discord.Guild.str;

final class Rest implements HttpHandler {
    /** An error answer, as Discord gives it. */
    private static final class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final Object NO_CONTENT = new Object();

    private final Guild guild;
    private final Gateway gateway;

    Rest(Guild guild, Gateway gateway) {
        this.guild = guild;
        this.gateway = gateway;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/legacy/update.php")) {
                answer(exchange, 200, guild.latestVersion, "text/plain");
                return;
            }
            String method = exchange.getRequestMethod();
            byte[] raw = exchange.getRequestBody().readAllBytes();
            Object result;
            try {
                JsonElement body = raw.length == 0 ? null : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (!path.startsWith("/api/v9/")) throw new Failure(404, 0, "404: Not Found");
                String[] p = path.substring("/api/v9/".length()).split("/");
                boolean byToken = p[0].equals("interactions") || p[0].equals("webhooks");
                if (!byToken && !("Bot " + guild.token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    throw new Failure(401, 0, "401: Unauthorized");
                }
                synchronized (guild) {
                    result = route(method, p, body);
                }
            } catch (Failure f) {
                answer(exchange, f.status, obj("message", f.getMessage(), "code", f.code).toString(), "application/json");
                return;
            } catch (RuntimeException e) {
                print("bad request " + method + " " + path + ": " + e);
                answer(exchange, 400, obj("message", "400: Bad Request", "code", 50035).toString(), "application/json");
                return;
            }
            if (result == NO_CONTENT) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                answer(exchange, 200, result.toString(), "application/json");
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** True when the path has the given parts; a null part matches any one. */
    private static boolean is(String[] p, String... parts) {
        if (p.length != parts.length) return false;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && !parts[i].equals(p[i])) return false;
        }
        return true;
    }

    private Object route(String method, String[] p, JsonElement json) {
        JsonObject body = json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        switch (method + " " + p[0]) {
            case "GET users", "PATCH users" -> {
                if (!is(p, "users", "@me")) break;
                if (method.equals("PATCH") && body != null && body.has("username")) {
                    guild.bot.addProperty("username", body.get("username").getAsString());
                    print("bot renamed to " + guild.bot.get("username").getAsString());
                    gateway.dispatch("USER_UPDATE", guild.bot);
                    // JDA takes the token again from the answer to a rename.
                    JsonObject answer = guild.bot.deepCopy();
                    answer.addProperty("token", guild.token);
                    return answer;
                }
                return guild.bot;
            }
            case "GET gateway" -> {
                JsonObject gatewayUrl = obj("url", "wss://gateway.discord.gg");
                if (is(p, "gateway", "bot")) {
                    gatewayUrl.addProperty("shards", 1);
                    gatewayUrl.add("session_start_limit", obj("total", 1000, "remaining", 1000, "reset_after", 0, "max_concurrency", 1));
                }
                return gatewayUrl;
            }
            case "PUT applications" -> {
                if (is(p, "applications", guild.appId, "commands")) return commands(null, json);
                if (is(p, "applications", guild.appId, "guilds", guild.id, "commands")) return commands(guild.id, json);
            }
            case "POST interactions" -> {
                if (is(p, "interactions", null, null, "callback")) return callback(interaction(p[2]), body);
            }
            case "POST webhooks" -> {
                if (is(p, "webhooks", guild.appId, null)) return followUp(interaction(p[2]), body);
            }
            case "GET webhooks" -> {
                if (is(p, "webhooks", guild.appId, null, "messages", "@original")) {
                    Interaction interaction = interaction(p[2]);
                    JsonObject m = interaction.original == null ? null : guild.messages.get(interaction.original);
                    if (m == null) throw new Failure(404, 10008, "Unknown Message");
                    return m;
                }
            }
            case "PATCH webhooks" -> {
                if (is(p, "webhooks", guild.appId, null, "messages", "@original")) {
                    Interaction interaction = interaction(p[2]);
                    JsonObject m = interaction.original == null ? null : guild.messages.get(interaction.original);
                    if (m == null) throw new Failure(404, 10008, "Unknown Message");
                    return edited(m, body);
                }
            }
            case "POST channels" -> {
                if (is(p, "channels", null, "messages")) {
                    JsonObject m = guild.message(channel(p[1]).get("id").getAsString(), guild.bot, body, 0, false);
                    guild.show(m, "sent");
                    gateway.dispatch("MESSAGE_CREATE", m);
                    return m;
                }
            }
            case "PATCH channels" -> {
                if (is(p, "channels", null)) return editChannel(channel(p[1]), body);
            }
            case "DELETE channels" -> {
                if (is(p, "channels", null)) {
                    JsonObject c = channel(p[1]);
                    print("channel " + guild.describeChannel(c) + " deleted");
                    guild.channels.remove(p[1]);
                    gateway.dispatch("CHANNEL_DELETE", c);
                    return c;
                }
                if (is(p, "channels", null, "permissions", null)) return overwrite(channel(p[1]), p[3], null);
            }
            case "PUT channels" -> {
                if (is(p, "channels", null, "permissions", null)) return overwrite(channel(p[1]), p[3], body);
            }
            case "POST guilds" -> {
                if (is(p, "guilds", guild.id, "channels")) return createChannel(body);
            }
            default -> { }
        }
        print("no such endpoint in the stand-in: " + method + " " + String.join("/", p));
        throw new Failure(404, 0, "404: Not Found");
    }

    private JsonObject channel(String channelId) {
        JsonObject c = guild.channels.get(channelId);
        if (c == null) throw new Failure(404, 10003, "Unknown Channel");
        return c;
    }

    private Interaction interaction(String idOrToken) {
        for (Interaction i : guild.interactions.values()) {
            if (i.id.equals(idOrToken) || i.token.equals(idOrToken)) return i;
        }
        throw new Failure(404, 10062, "Unknown interaction");
    }

    private Object commands(String guildId, JsonElement body) {
        JsonArray list = body.getAsJsonArray().deepCopy();
        StringBuilder names = new StringBuilder();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("id", guild.newId());
            c.addProperty("application_id", guild.appId);
            c.addProperty("version", guild.newId());
            if (guildId != null) c.addProperty("guild_id", guildId);
            names.append(names.length() == 0 ? "" : ", ").append(usage("/" + str(c, "name"), c));
        }
        guild.commands.put(guildId == null ? "global" : "guild", list);
        print("commands registered " + (guildId == null ? "globally" : "in guild " + guild.name) + ": " + names);
        return list;
    }

    /** A command's usage: its subcommands in parentheses, or its options as {@code <required>} and {@code [optional]}. */
    private static String usage(String prefix, JsonObject command) {
        List<String> parts = new ArrayList<>();
        StringBuilder options = new StringBuilder();
        if (command.has("options")) {
            for (JsonElement e : command.getAsJsonArray("options")) {
                JsonObject o = e.getAsJsonObject();
                int type = o.get("type").getAsInt();
                if (type <= 2) {
                    parts.add(usage(str(o, "name"), o));
                } else {
                    boolean required = o.has("required") && o.get("required").getAsBoolean();
                    options.append(required ? " <" : " [").append(str(o, "name")).append(required ? ">" : "]");
                }
            }
        }
        return parts.isEmpty() ? prefix + options : prefix + " (" + String.join(", ", parts) + ")";
    }

    private Object callback(Interaction interaction, JsonObject body) {
        if (interaction.acknowledged) throw new Failure(400, 40060, "Interaction has already been acknowledged.");
        interaction.acknowledged = true;
        JsonObject data = body.has("data") ? body.getAsJsonObject("data") : null;
        int ephemeral = data != null && data.has("flags") ? data.get("flags").getAsInt() & 64 : 0;
        switch (body.get("type").getAsInt()) {
            case 4, 5 -> {
                boolean deferred = body.get("type").getAsInt() == 5;
                JsonObject m = guild.message(interaction.channelId, guild.bot, deferred ? null : data, ephemeral | (deferred ? 128 : 0), true);
                interaction.original = m.get("id").getAsString();
                announce(m, interaction, "reply to ", ephemeral != 0);
            }
            case 6 -> print(interaction.label + " acknowledged");
            case 7 -> edited(guild.messages.get(interaction.original), data);
            default -> throw new Failure(400, 50035, "Invalid Form Body");
        }
        return NO_CONTENT;
    }

    /** A follow-up; the first one after a deferred reply takes the place of its "thinking" message. */
    private Object followUp(Interaction interaction, JsonObject body) {
        JsonObject original = interaction.original == null ? null : guild.messages.get(interaction.original);
        if (original != null && (original.get("flags").getAsInt() & 128) != 0) {
            original.addProperty("flags", original.get("flags").getAsInt() & 64);
            return edited(original, body);
        }
        int ephemeral = body.has("flags") ? body.get("flags").getAsInt() & 64 : 0;
        JsonObject m = guild.message(interaction.channelId, guild.bot, body, ephemeral, true);
        announce(m, interaction, "follow-up to ", ephemeral != 0);
        return m;
    }

    private void announce(JsonObject m, Interaction interaction, String relation, boolean ephemeral) {
        String messageId = m.get("id").getAsString();
        guild.replyTo.put(messageId, relation + interaction.label);
        if (ephemeral) guild.ephemeralTo.put(messageId, interaction.memberId);
        guild.show(m, "sent");
        if (!ephemeral) gateway.dispatch("MESSAGE_CREATE", m);
    }

    private JsonObject edited(JsonObject m, JsonObject body) {
        guild.edit(m, body);
        guild.show(m, "edited");
        if (!guild.ephemeralTo.containsKey(m.get("id").getAsString())) gateway.dispatch("MESSAGE_UPDATE", m);
        return m;
    }

    private JsonObject createChannel(JsonObject body) {
        JsonObject c = guild.channel(guild.newId(), body.get("type").getAsInt(), str(body, "name"), str(body, "parent_id"));
        if (body.has("topic")) c.addProperty("topic", str(body, "topic"));
        if (body.has("permission_overwrites")) c.add("permission_overwrites", strings(body.getAsJsonArray("permission_overwrites")));
        guild.channels.put(c.get("id").getAsString(), c);
        print("channel " + guild.describeChannel(c) + " created, overrides: " + guild.overwrites(c));
        gateway.dispatch("CHANNEL_CREATE", c);
        return c;
    }

    /** Overwrites with allow and deny as strings, the way Discord sends them. */
    private static JsonArray strings(JsonArray overwrites) {
        JsonArray out = new JsonArray();
        for (JsonElement e : overwrites) {
            JsonObject o = e.getAsJsonObject();
            out.add(obj("id", str(o, "id"), "type", o.get("type").getAsInt(), "allow", str(o, "allow"), "deny", str(o, "deny")));
        }
        return out;
    }

    private JsonObject editChannel(JsonObject c, JsonObject body) {
        String before = guild.channelName(c.get("id").getAsString());
        if (body.has("name") && !str(body, "name").equals(str(c, "name"))) {
            c.addProperty("name", str(body, "name"));
            print("channel " + before + " renamed to " + guild.channelName(c.get("id").getAsString()));
        }
        if (body.has("topic")) {
            c.addProperty("topic", str(body, "topic"));
            print("topic of " + guild.channelName(c.get("id").getAsString()) + " set to \"" + str(body, "topic") + "\"");
        }
        gateway.dispatch("CHANNEL_UPDATE", c);
        return c;
    }

    /** Puts the overwrite for {@code target}, or removes it when {@code body} is null. */
    private Object overwrite(JsonObject c, String target, JsonObject body) {
        JsonArray overwrites = c.getAsJsonArray("permission_overwrites");
        for (int i = overwrites.size() - 1; i >= 0; i--) {
            if (target.equals(str(overwrites.get(i).getAsJsonObject(), "id"))) overwrites.remove(i);
        }
        String who = guild.targetName(target);
        if (body == null) {
            print("permissions of " + guild.channelName(c.get("id").getAsString()) + " for " + who + " removed");
        } else {
            body.addProperty("id", target);
            overwrites.add(strings(Guild.array(List.of(body))).get(0));
            print("permissions of " + guild.channelName(c.get("id").getAsString()) + " for " + who + ": allow "
                    + Guild.permissions(body.get("allow").getAsLong()) + " deny " + Guild.permissions(body.get("deny").getAsLong()));
        }
        gateway.dispatch("CHANNEL_UPDATE", c);
        return NO_CONTENT;
    }
}
