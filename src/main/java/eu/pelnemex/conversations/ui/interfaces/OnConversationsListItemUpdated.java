/*
 * Marker interface with no methods, so implementers take on no required behaviour.
 */
package eu.pelnemex.conversations.ui.interfaces;

public interface OnConversationsListItemUpdated {
}
