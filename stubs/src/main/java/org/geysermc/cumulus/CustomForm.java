// Stand-in for Cumulus' form API (org.geysermc.cumulus.CustomForm); compile only, written from its callers.
package org.geysermc.cumulus;

import org.geysermc.cumulus.response.CustomFormResponse;

public interface CustomForm extends Form {
    static CustomFormBuilder builder() {
        throw new UnsupportedOperationException("compile-only stand-in");
    }

    CustomFormResponse parseResponse(String data);
}
