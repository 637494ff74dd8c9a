/*
 * Clears the pending search scroll target that AdvanceSearchResult sets, while the search results
 * and the current index stay.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

class ResetUiStateFlags(private val receiver: ConversationViewModel) : () -> Unit {
    override fun invoke() {
        receiver._uiState.update {
            it.copy(
                searchScrollToUuid = null,
            )
        }
    }
}
