// Stand-in for the land plugin's API (me.selsarel.lands.api.events.memberholder.InboxMessageReceivedEvent); written from its callers.
package me.selsarel.lands.api.events.memberholder;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.inbox.InboxMessage;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A message is about to be put in a land's or nation's inbox. */
public class InboxMessageReceivedEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final MemberHolder memberHolder;
    private final InboxMessage message;
    private boolean cancelled;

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
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
