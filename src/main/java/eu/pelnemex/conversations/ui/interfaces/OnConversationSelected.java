/*
 * Callback that receives the one Conversation reported as selected.
 */
package eu.pelnemex.conversations.ui.interfaces;

import eu.pelnemex.conversations.entities.Conversation;

public interface OnConversationSelected {
    void onConversationSelected(Conversation conversation);
}
