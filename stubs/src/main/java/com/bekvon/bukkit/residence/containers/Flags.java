// Stand-in for Residence's API (com.bekvon.bukkit.residence.containers.Flags); compile only, written from its callers.
package com.bekvon.bukkit.residence.containers;

public enum Flags {
    destroy,
    build,
    container,
    trusted
}
