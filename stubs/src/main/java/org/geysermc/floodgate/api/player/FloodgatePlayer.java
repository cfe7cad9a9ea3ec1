// Stand-in for Floodgate's API (org.geysermc.floodgate.api.player.FloodgatePlayer); compile only, written from its callers.
package org.geysermc.floodgate.api.player;

import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.FormBuilder;

public interface FloodgatePlayer {
    boolean sendForm(Form form);

    boolean sendForm(FormBuilder builder);
}
