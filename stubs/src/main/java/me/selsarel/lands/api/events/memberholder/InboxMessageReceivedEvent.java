// Stand-in for the land plugin's API (me.selsarel.lands.api.events.memberholder.InboxMessageReceivedEvent); written from its callers.
package me.selsarel.lands.api.events.memberholder;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.inbox.InboxMessage;

import org.bukkit.event.HandlerList;

import standin.lands.CancellableEvent;

/** A message is about to be put in a land's or nation's inbox. */
public class InboxMessageReceivedEvent extends CancellableEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final MemberHolder memberHolder;
    private final InboxMessage message;

    public InboxMessageReceivedEvent(MemberHolder memberHolder, InboxMessage message) {
        this.memberHolder = memberHolder;
        this.message = message;
    }

    public MemberHolder getMemberHolder() {
        return memberHolder;
    }

    public InboxMessage getMessage() {
        return message;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
