// Stand-in for Cumulus' form API (org.geysermc.cumulus.ModalFormBuilder); compile only, written from its callers.
package org.geysermc.cumulus;

import java.util.function.BiConsumer;

public interface ModalFormBuilder extends FormBuilder {
    ModalFormBuilder title(String title);

    ModalFormBuilder content(String content);

    ModalFormBuilder button1(String text);

    ModalFormBuilder button2(String text);

    ModalFormBuilder responseHandler(BiConsumer<ModalForm, String> handler);
}
