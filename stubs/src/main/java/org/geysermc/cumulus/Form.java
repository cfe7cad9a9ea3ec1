// Stand-in for Cumulus' form API (org.geysermc.cumulus.Form); compile only, written from its callers.
package org.geysermc.cumulus;

public interface Form {
}
