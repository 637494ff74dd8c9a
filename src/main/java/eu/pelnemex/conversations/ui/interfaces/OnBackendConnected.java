/*
 * Single callback that signals that a backend connection is available.
 */
package eu.pelnemex.conversations.ui.interfaces;

public interface OnBackendConnected {

    void onBackendConnected();
}
