/*
 * Callback pair reporting whether an avatar publication succeeded, or failed with an int code.
 */
package eu.pelnemex.conversations.ui.interfaces;

public interface OnAvatarPublication {

    void onAvatarPublicationSucceeded();

    void onAvatarPublicationFailed(int res);
}
