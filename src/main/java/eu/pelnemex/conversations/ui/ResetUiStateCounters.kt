/*
 * Clears the initial scroll target in the view model's UI state and leaves every other field as it
 * was.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

class ResetUiStateCounters(private val receiver: ConversationViewModel) : () -> Unit {
    override fun invoke() {
        receiver._uiState.update {
            it.copy(
                initialScrollToUuid = null,
            )
        }
    }
}
