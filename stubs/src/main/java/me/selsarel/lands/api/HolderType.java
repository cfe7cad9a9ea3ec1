// Stand-in for the land plugin's API (me.selsarel.lands.api.HolderType); written from its callers.
package me.selsarel.lands.api;

public enum HolderType {
    LAND,
    NATION
}
