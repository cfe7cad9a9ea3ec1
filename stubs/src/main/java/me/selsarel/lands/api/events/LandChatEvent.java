// Stand-in for the land plugin's API (me.selsarel.lands.api.events.LandChatEvent); written from its callers.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.MemberHolder;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A chat message to a land's or nation's members, before it is delivered. */
public class LandChatEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final MemberHolder memberHolder;
    private final UUID senderUID;
    private final String message;
    private final MessageSource source;

    public LandChatEvent(MemberHolder memberHolder, UUID senderUID, String message, MessageSource source) {
        this.memberHolder = memberHolder;
        this.senderUID = senderUID;
        this.message = message;
        this.source = source;
    }

    public MemberHolder getMemberHolder() {
        return memberHolder;
    }

    public UUID getSenderUID() {
        return senderUID;
    }

    public String getMessage() {
        return message;
    }

    public MessageSource getSource() {
        return source;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /** Where the message was written. */
    public enum MessageSource {
        GAME,
        DISCORD
    }
}
