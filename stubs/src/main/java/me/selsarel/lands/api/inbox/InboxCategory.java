// Stand-in for the land plugin's API (me.selsarel.lands.api.inbox.InboxCategory); written from its callers.
package me.selsarel.lands.api.inbox;

/** ALL is the filter that takes every message; the others are the categories a message has. */
public enum InboxCategory {
    ALL,
    ECONOMY,
    MEMBERS,
    WAR
}
