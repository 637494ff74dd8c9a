/*
 * Either hidden, or shown for one conversation, with archiving after clearing on unless the caller
 * sets it to false.
 */
package eu.pelnemex.conversations.ui.conversations

import eu.pelnemex.conversations.entities.Conversation

/**
 * State for the clear-history confirmation dialog.
 */
sealed interface ClearHistoryDialogState {
    data object Hidden : ClearHistoryDialogState
    data class Visible(
        val conversation: Conversation,
        val archiveAfterClear: Boolean = true,
    ) : ClearHistoryDialogState
}
