// Stand-in for Cumulus' form API (org.geysermc.cumulus.FormBuilder); compile only, written from its callers.
package org.geysermc.cumulus;

public interface FormBuilder {
}
