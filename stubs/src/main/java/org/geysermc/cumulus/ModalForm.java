// Stand-in for Cumulus' form API (org.geysermc.cumulus.ModalForm); compile only, written from its callers.
package org.geysermc.cumulus;

import org.geysermc.cumulus.response.ModalFormResponse;

public interface ModalForm extends Form {
    static ModalFormBuilder builder() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    ModalFormResponse parseResponse(String data);
}
