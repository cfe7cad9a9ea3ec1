// Stand-in for the land plugin's API (me.selsarel.lands.api.inbox.InboxMessage); written from its callers.
package me.selsarel.lands.api.inbox;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One dated message in a land's or nation's inbox. */
public class InboxMessage {
    private final InboxCategory category;
    private final String text;
    private final long time;

    public InboxMessage(InboxCategory category, String text, long time) {
        this.category = category;
        this.text = text;
        this.time = time;
    }

    public InboxCategory getCategory() {
        return category;
    }

    public String getText() {
        return text;
    }

    public String getTextWithDate() {
        return "\u00a77" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)) + " \u00a7f" + text;
    }
}
