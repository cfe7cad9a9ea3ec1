/*
 * Stands in for Discord, a server that can't be had here: its REST API (on the JDK's HttpsServer)
 * and its gateway (on Java-WebSocket), both with TLS on port 443 of the loopback addresses that the
 * JVM's hosts file (-Djdk.net.hosts.file=stubs/hosts) gives discord.com and gateway.discord.gg,
 * with the key pair of the trust store (-Djavax.net.ssl.trustStore=stubs/target/discord.p12, made by
 * the stubs build). Also the console words "discord ..." by which a guild member acts.
 */
package standin.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import standin.discord.Guild.Interaction;
import standin.launcher.Console;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import static standin.discord.Guild.obj;
import static standin.discord.Guild.print;
import static standin.discord.Guild.str;

public final class DiscordStandIn {
    private static final String USAGE = "usage: discord slash <member> <channel> <command line> | click <member> <messageId> <buttonId>"
            + " | say <member> <channel> <text> | join <member> | delete <channel> | show";
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "discord-stand-in");
        t.setDaemon(true);
        return t;
    };

    private static Guild guild;
    private static Gateway gateway;
    private static HttpsServer rest;
    private static ExecutorService pool;
    private static ScheduledExecutorService timer;

    private DiscordStandIn() {
    }

    /** Starts REST and gateway with the guild of the seed file, and registers the console words. */
    public static synchronized void start() throws Exception {
        if (guild != null) return;
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null || System.getProperty("jdk.net.hosts.file") == null) {
            throw new IllegalStateException("Run with -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/target/discord.p12");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        Guild g;
        try (Reader seed = new InputStreamReader(DiscordStandIn.class.getResourceAsStream("/discord-seed.json"), StandardCharsets.UTF_8)) {
            g = new Guild(JsonParser.parseReader(seed).getAsJsonObject());
        }
        Gateway gw = new Gateway(new InetSocketAddress(InetAddress.getByName("gateway.discord.gg"), 443), ssl, g);
        gw.setDaemon(true);
        gw.setReuseAddr(true); // the last run's closed connections may still hold the port
        gw.start();
        try {
            gw.started.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            gw.stop();
            throw e;
        }
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("discord.com"), 443), 0);
        } catch (Exception e) {
            gw.stop();
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", new Rest(g, gw));
        pool = Executors.newCachedThreadPool(DAEMON);
        https.setExecutor(pool);
        https.start();
        timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
        timer.scheduleWithFixedDelay(gw::flush, 100, 100, TimeUnit.MILLISECONDS);
        guild = g;
        gateway = gw;
        rest = https;
        Console.register("discord", DiscordStandIn::word);
        print("stand-in started: REST on " + https.getAddress() + ", gateway on " + gw.getAddress());
    }

    public static synchronized void stop() {
        if (guild == null) return;
        try {
            gateway.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        rest.stop(0);
        pool.shutdownNow();
        timer.shutdownNow();
        guild = null;
        print("stand-in stopped");
    }

    private static void word(String line) {
        Guild g;
        synchronized (DiscordStandIn.class) {
            g = guild;
        }
        if (g == null) {
            print("the stand-in is not running");
            return;
        }
        String[] a = line.trim().split("\\s+", 4);
        synchronized (g) {
            switch (a[0] + "/" + a.length) {
                case "slash/4" -> slash(g, a[1], a[2], a[3].trim());
                case "click/4" -> click(g, a[1], a[2], a[3].trim());
                case "say/4" -> say(g, a[1], a[2], a[3].trim());
                case "join/2" -> join(g, a[1]);
                case "delete/2", "delete/3", "delete/4" -> delete(g, line.trim().substring("delete".length()).trim());
                case "show/1" -> show(g);
                default -> print(USAGE);
            }
        }
    }

    private static String member(Guild g, String name) {
        String memberId = g.memberId(name);
        if (memberId == null) print("no member " + name + " in the guild");
        return memberId;
    }

    private static String channel(Guild g, String name) {
        String channelId = g.channelId(name);
        if (channelId == null) print("no channel " + name);
        return channelId;
    }

    private static JsonArray options(JsonObject definition) {
        return definition.has("options") ? definition.getAsJsonArray("options") : new JsonArray();
    }

    /** A slash command interaction, its subcommand group, subcommand and options read from the registered command. */
    private static void slash(Guild g, String memberName, String channelName, String commandLine) {
        String memberId = member(g, memberName);
        String channelId = channel(g, channelName);
        if (memberId == null || channelId == null) return;
        List<String> words = new ArrayList<>(List.of(commandLine.replaceFirst("^/", "").split("\\s+")));
        String name = words.remove(0);
        JsonObject command = null;
        for (String scope : new String[]{"guild", "global"}) {
            for (JsonElement e : g.commands.getOrDefault(scope, new JsonArray())) {
                if (command == null && name.equals(str(e.getAsJsonObject(), "name"))) command = e.getAsJsonObject();
            }
        }
        if (command == null) {
            print("no command /" + name + " registered");
            return;
        }
        JsonArray given = new JsonArray();
        JsonArray target = given;
        JsonArray definitions = options(command);
        for (boolean found = true; found && !words.isEmpty(); ) {
            found = false;
            for (JsonElement e : definitions) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("type").getAsInt() <= 2 && words.get(0).equals(str(d, "name"))) {
                    JsonObject chosen = obj("type", d.get("type"), "name", words.remove(0), "options", new JsonArray());
                    target.add(chosen);
                    target = chosen.getAsJsonArray("options");
                    definitions = options(d);
                    found = true;
                    break;
                }
            }
        }
        List<JsonObject> values = new ArrayList<>();
        for (JsonElement e : definitions) {
            if (e.getAsJsonObject().get("type").getAsInt() <= 2) {
                print("/" + commandLine + ": a subcommand is missing");
                return;
            }
            values.add(e.getAsJsonObject());
        }
        for (int i = 0; i < values.size(); i++) {
            JsonObject d = values.get(i);
            if (words.isEmpty()) {
                if (d.has("required") && d.get("required").getAsBoolean()) {
                    print("/" + commandLine + ": option " + str(d, "name") + " is missing");
                    return;
                }
                continue;
            }
            String value = i < values.size() - 1 ? words.remove(0) : String.join(" ", words);
            if (i == values.size() - 1) words.clear();
            int type = d.get("type").getAsInt();
            Object typed = type == 4 ? Long.valueOf(value) : type == 5 ? Boolean.valueOf(value) : type == 10 ? Double.valueOf(value) : value;
            target.add(obj("type", type, "name", str(d, "name"), "value", typed));
        }
        if (!words.isEmpty()) {
            print("/" + commandLine + ": too many words");
            return;
        }
        Interaction i = interaction(g, memberId, channelId, g.userName(memberId) + "'s /" + commandLine);
        print(g.userName(memberId) + " ran /" + commandLine + " in " + g.channelName(channelId) + " (interaction " + i.id + ")");
        send(g, i, 2, obj("id", command.get("id"), "name", name, "type", 1, "options", given, "guild_id", str(command, "guild_id")), null);
    }

    private static void click(Guild g, String memberName, String messageId, String buttonId) {
        String memberId = member(g, memberName);
        JsonObject message = g.messages.get(messageId);
        if (memberId == null) return;
        if (message == null || !g.channels.containsKey(str(message, "channel_id"))) {
            print("no message " + messageId);
            return;
        }
        if (g.ephemeralTo.containsKey(messageId) && !g.ephemeralTo.get(messageId).equals(memberId)) {
            print("message " + messageId + " is only shown to " + g.userName(g.ephemeralTo.get(messageId)));
            return;
        }
        JsonObject button = null;
        for (JsonElement row : message.getAsJsonArray("components")) {
            for (JsonElement c : row.getAsJsonObject().getAsJsonArray("components")) {
                if (buttonId.equals(str(c.getAsJsonObject(), "custom_id"))) button = c.getAsJsonObject();
            }
        }
        if (button == null || (button.has("disabled") && button.get("disabled").getAsBoolean())) {
            print("message " + messageId + " has no " + (button == null ? "" : "enabled ") + "button " + buttonId);
            return;
        }
        Interaction i = interaction(g, memberId, str(message, "channel_id"), g.userName(memberId) + "'s click on " + buttonId);
        i.original = messageId;
        print(g.userName(memberId) + " clicked " + buttonId + " on message " + messageId + " (interaction " + i.id + ")");
        send(g, i, 3, obj("custom_id", buttonId, "component_type", 2), message.deepCopy());
    }

    private static Interaction interaction(Guild g, String memberId, String channelId, String label) {
        Interaction i = new Interaction();
        i.id = g.newId();
        i.token = "interaction-token-" + i.id;
        i.memberId = memberId;
        i.channelId = channelId;
        i.label = label;
        g.interactions.put(i.token, i);
        return i;
    }

    /** Sends INTERACTION_CREATE; like Discord, tells when the bot has not answered within 3 seconds. */
    private static void send(Guild g, Interaction i, int type, JsonObject data, JsonObject message) {
        gateway.dispatch("INTERACTION_CREATE", obj("id", i.id, "application_id", g.appId, "type", type, "token", i.token,
                "version", 1, "guild_id", g.id, "channel_id", i.channelId, "member", g.members.get(i.memberId),
                "locale", "en-US", "guild_locale", "en-US", "data", data, "message", message));
        timer.schedule(() -> {
            synchronized (g) {
                if (!i.acknowledged) print(i.label + " failed: the application did not respond");
            }
        }, 3, TimeUnit.SECONDS);
    }

    private static void say(Guild g, String memberName, String channelName, String text) {
        String memberId = member(g, memberName);
        String channelId = channel(g, channelName);
        if (memberId == null || channelId == null) return;
        JsonObject m = g.message(channelId, g.users.get(memberId), obj("content", text), 0, false);
        g.show(m, "sent");
        gateway.dispatch("MESSAGE_CREATE", m);
    }

    private static void join(Guild g, String name) {
        String userId = g.userId(name);
        if (userId != null && g.members.containsKey(userId)) {
            print(name + " is already a member");
            return;
        }
        if (userId == null) {
            userId = g.newId();
            g.users.put(userId, g.user(userId, name, false));
        }
        JsonObject member = g.member(g.users.get(userId), new JsonArray());
        g.members.put(userId, member);
        print(g.userName(userId) + " joined the guild (id " + userId + ")");
        JsonObject add = member.deepCopy();
        add.addProperty("guild_id", g.id);
        gateway.dispatch("GUILD_MEMBER_ADD", add);
    }

    private static void delete(Guild g, String name) {
        String channelId = channel(g, name);
        if (channelId == null) return;
        JsonObject c = g.channels.get(channelId);
        print("channel " + g.describeChannel(c) + " deleted");
        g.channels.remove(channelId);
        gateway.dispatch("CHANNEL_DELETE", c);
    }

    private static void show(Guild g) {
        String botId = g.bot.get("id").getAsString();
        print("guild " + g.name + " (id " + g.id + "), bot " + g.userName(botId) + " (id " + botId + "), presence " + g.presence);
        List<String> members = new ArrayList<>();
        for (JsonObject m : g.members.values()) {
            List<String> roles = new ArrayList<>();
            m.getAsJsonArray("roles").forEach(r -> roles.add(g.targetName(r.getAsString())));
            String memberId = m.getAsJsonObject("user").get("id").getAsString();
            members.add(g.userName(memberId) + " (id " + memberId + (roles.isEmpty() ? "" : ", " + String.join(", ", roles)) + ")");
        }
        print("members: " + String.join(", ", members));
        for (JsonObject c : g.channels.values()) {
            String topic = str(c, "topic");
            print("channel " + g.describeChannel(c) + (topic != null ? " topic \"" + topic + "\"" : "") + ", overrides: " + g.overwrites(c));
        }
    }
}
