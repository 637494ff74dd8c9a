/*
 * Holds the screen's title resource, needle text, list items and refreshing flag.
 */
package eu.pelnemex.conversations.ui.contactpicker

import eu.pelnemex.conversations.entities.ListItem

data class StartConversationState(
    val titleResId: Int,
    val needle: String,
    val items: List<ListItem>,
    val refreshing: Boolean,
)
