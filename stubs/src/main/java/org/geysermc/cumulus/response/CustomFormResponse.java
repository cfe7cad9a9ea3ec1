// Stand-in for Cumulus' form API (org.geysermc.cumulus.response.CustomFormResponse); compile only, written from its callers.
package org.geysermc.cumulus.response;

public interface CustomFormResponse {
    boolean isCorrect();

    String getInput(int index);
}
