package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.data.ConversationRepository
import kotlinx.coroutines.flow.update

/**
 * MAM result callback for [ConversationViewModel.backfillHistoryToward]. Keeps
 * paging back while the search target is still pending.
 */
internal class BackfillHistoryCallback(
    private val model: ConversationViewModel,
    private val uuid: String,
    private val sizeBefore: Int,
    private val pagesLeft: Int,
) : ConversationRepository.LoadMoreCallback {
    override fun onFailure() {
        model._uiState.update { it.copy(isLoadingMore = false) }
    }

    override fun onSuccess(list: ArrayList<Message>) {
        val newMessages = ArrayList<Message>(list)
        model.appendEphemeralQuickResponses(newMessages)
        model._uiState.update { it.copy(messages = newMessages, isLoadingMore = false) }
        // Continue only while the same target is pending and this page added messages.
        if (model._uiState.value.searchScrollToUuid == uuid && newMessages.size > sizeBefore) {
            model.backfillHistoryToward(pagesLeft - 1, uuid)
        }
    }
}
