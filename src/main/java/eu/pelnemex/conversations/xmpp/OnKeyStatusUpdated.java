/*
 * Single-method callback that is handed an AxolotlService.FetchStatus report when key status
 * updates.
 */
package eu.pelnemex.conversations.xmpp;

import eu.pelnemex.conversations.crypto.axolotl.AxolotlService;

public interface OnKeyStatusUpdated {
    void onKeyStatusUpdated(AxolotlService.FetchStatus report);
}
