// Stand-in for Cumulus' form API (org.geysermc.cumulus.CustomFormBuilder); compile only, written from its callers.
package org.geysermc.cumulus;

import java.util.function.BiConsumer;

public interface CustomFormBuilder extends FormBuilder {
    CustomFormBuilder title(String title);

    CustomFormBuilder input(String text, String placeholder);

    CustomFormBuilder responseHandler(BiConsumer<CustomForm, String> handler);

    CustomForm build();
}
