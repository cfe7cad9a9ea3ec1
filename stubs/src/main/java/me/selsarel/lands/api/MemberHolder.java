// Stand-in for the land plugin's API (me.selsarel.lands.api.MemberHolder); written from its callers.
package me.selsarel.lands.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.selsarel.lands.api.events.LandChatEvent;
import me.selsarel.lands.api.inbox.InboxCategory;
import me.selsarel.lands.api.inbox.InboxMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.launcher.Console;

/**
 * A land or a nation, kept in memory by the stand-in plugin: id, name, trusted players, an inbox
 * (newest first), a balance and a web-map colour. Equality is identity.
 */
public abstract class MemberHolder {
    private final int id;
    private volatile String name;
    private volatile double balance;
    private final int webMapFillColor;
    private final List<InboxMessage> inbox = new CopyOnWriteArrayList<>();

    protected MemberHolder(int id, String name) {
        this.id = id;
        this.name = name;
        this.webMapFillColor = name.hashCode() & 0xFFFFFF;
    }

    public abstract HolderType getType();

    public abstract UUID getOwnerUID();

    /** False once the holder is deleted. */
    public abstract boolean exists();

    public abstract Collection<UUID> getTrustedPlayers();

    public boolean isTrusted(UUID uuid) {
        return getTrustedPlayers().contains(uuid);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name as shown in wars, in colour. */
    public String getWarName() {
        return "\u00a76" + name;
    }

    public List<InboxMessage> getInbox() {
        return new ArrayList<>(inbox);
    }

    public List<InboxMessage> getInbox(InboxCategory category) {
        if (category == InboxCategory.ALL) return getInbox();
        List<InboxMessage> messages = new ArrayList<>();
        for (InboxMessage message : inbox) {
            if (message.getCategory() == category) messages.add(message);
        }
        return messages;
    }

    public Integer getWebMapFillColor() {
        return webMapFillColor;
    }

    /** Holder chat: fires LandChatEvent and, unless cancelled, tells the online trusted players. */
    public void sendMessage(UUID sender, String text, LandChatEvent.MessageSource source) {
        LandChatEvent event = new LandChatEvent(this, sender, text, source);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        String senderName = Bukkit.getOfflinePlayer(sender).getName();
        Console.print("[Lands] " + getType() + " chat in " + name + " (" + source + "), " + senderName + ": " + text);
        String line = "\u00a7a[" + name + "] \u00a7f" + senderName + ": " + text;
        for (UUID uuid : getTrustedPlayers()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) player.sendMessage(line);
        }
    }

    // Stand-in state changes, made by the plugin's console words.

    public void setName(String name) {
        this.name = name;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void addInboxMessage(InboxMessage message) {
        inbox.add(0, message);
    }
}
