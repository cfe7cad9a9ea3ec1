// Stand-in for Cumulus' form API (org.geysermc.cumulus.response.ModalFormResponse); compile only, written from its callers.
package org.geysermc.cumulus.response;

public interface ModalFormResponse {
    boolean isCorrect();

    boolean getResult();
}
