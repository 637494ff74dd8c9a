/*
 * Writes the negation of the given flag into isInputLocked; for example, passing true stores
 * false.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

/**
 * Stores the inverted flag as the input-locked state.
 */
internal class SetInputLocked(private val receiver: ConversationViewModel) : Function1<Boolean, Unit> {
    override fun invoke(locked: Boolean) {
        receiver._uiState.update { state ->
            state.copy(isInputLocked = !locked)
        }
    }
}
