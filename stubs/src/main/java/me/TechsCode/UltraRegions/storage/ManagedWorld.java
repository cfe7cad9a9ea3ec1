// Stand-in for UltraRegions' API (me.TechsCode.UltraRegions.storage.ManagedWorld); compile only, written from its callers.
package me.TechsCode.UltraRegions.storage;

public interface ManagedWorld {
}
