/*
 * Stands in for Discord's gateway (wss://gateway.discord.gg/?encoding=json&v=9&compress=zlib-stream):
 * HELLO, IDENTIFY -> READY and GUILD_CREATE, heartbeat ACKs, REQUEST_GUILD_MEMBERS -> one member
 * chunk, presence updates, and the dispatches the stand-in's changes cause. Every payload goes out
 * through one zlib stream per connection, flushed with SYNC_FLUSH, as a binary frame.
 */
package standin.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.Deflater;

import static standin.discord.Guild.obj;

final class Gateway extends WebSocketServer {
    /** A connection's zlib stream, its sequence number, and whether it identified. */
    private static final class Session {
        final Deflater deflater = new Deflater();
        int sequence;
        boolean identified;
    }

    private final Guild guild;
    final CompletableFuture<Void> started = new CompletableFuture<>();

    Gateway(InetSocketAddress address, SSLContext ssl, Guild guild) {
        super(address);
        this.guild = guild;
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        started.complete(null);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
        send(conn, obj("op", 10, "d", obj("heartbeat_interval", 41250)));
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject payload = JsonParser.parseString(text).getAsJsonObject();
        JsonElement d = payload.get("d");
        switch (payload.get("op").getAsInt()) {
            case 1 -> send(conn, obj("op", 11));
            case 2 -> identify(conn, d.getAsJsonObject());
            case 3 -> {
                synchronized (guild) {
                    guild.presence(d.getAsJsonObject());
                }
            }
            // Sessions are not kept: a resume is told to identify again.
            case 6 -> send(conn, obj("op", 9, "d", false));
            case 8 -> {
                synchronized (guild) {
                    dispatch(conn, "GUILD_MEMBERS_CHUNK", obj("guild_id", guild.id, "members", Guild.array(guild.members.values()),
                            "chunk_index", 0, "chunk_count", 1, "nonce", Guild.str(d.getAsJsonObject(), "nonce")));
                }
            }
            default -> { }
        }
    }

    private void identify(WebSocket conn, JsonObject d) {
        if (!guild.token.equals(Guild.str(d, "token"))) {
            conn.close(4004, "Authentication failed.");
            return;
        }
        synchronized (guild) {
            Session session = conn.getAttachment();
            session.identified = true;
            JsonObject self = guild.bot.deepCopy();
            self.addProperty("verified", true);
            self.addProperty("mfa_enabled", false);
            dispatch(conn, "READY", obj("v", 9, "user", self, "session_id", guild.newId(),
                    "application", obj("id", guild.appId, "flags", 0), "private_channels", new JsonArray(),
                    "guilds", Guild.array(List.of(obj("id", guild.id, "unavailable", true)))));
            dispatch(conn, "GUILD_CREATE", guild.guildCreate());
            if (d.has("presence")) guild.presence(d.getAsJsonObject("presence"));
        }
    }

    /** Sends a dispatch to every identified connection. */
    void dispatch(String type, JsonObject data) {
        for (WebSocket conn : getConnections()) {
            Session session = conn.getAttachment();
            if (session != null && session.identified) dispatch(conn, type, data);
        }
    }

    private void dispatch(WebSocket conn, String type, JsonObject data) {
        Session session = conn.getAttachment();
        synchronized (session) {
            send(conn, obj("op", 0, "t", type, "s", ++session.sequence, "d", data));
        }
    }

    private void send(WebSocket conn, JsonObject payload) {
        Session session = conn.getAttachment();
        synchronized (session) {
            if (!conn.isOpen()) return;
            session.deflater.setInput(payload.toString().getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            do {
                n = session.deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH);
                out.write(buffer, 0, n);
            } while (n == buffer.length);
            conn.send(out.toByteArray());
        }
    }

    /**
     * Asks again to write what a connection still has queued. Java-WebSocket's selector thread may
     * set a connection back to read-only just after another thread queued a frame and asked to
     * write; the frame (the upgrade answer, READY, GUILD_CREATE, ...) then waits for the next one,
     * which may be the client's heartbeat 41 s later or never come.
     */
    void flush() {
        for (WebSocket conn : getConnections()) {
            if (!((WebSocketImpl) conn).outQueue.isEmpty()) onWriteDemand(conn);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session != null) {
            synchronized (session) {
                session.deflater.end();
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.completeExceptionally(ex);
    }
}
