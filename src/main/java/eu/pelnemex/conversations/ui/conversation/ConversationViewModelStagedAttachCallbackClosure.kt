/*
 * Reports the result of an attach call back to ConversationViewModel: success scrolls to the
 * bottom and refreshes, and an error with a nonzero message resource shows an info snackbar.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.ui.conversation.data.ConversationRepository

import kotlinx.coroutines.flow.update

internal class ConversationViewModelStagedAttachCallbackClosure(
    private val viewModel: ConversationViewModel,
) : ConversationRepository.AttachCallback {
    override fun onSuccess() {
        viewModel._uiState.update { it.copy(scrollToBottomToken = it.scrollToBottomToken + 1L) }
        viewModel.refresh()
    }

    override fun onError(messageRes: Int) {
        if (messageRes != 0) {
            viewModel._uiState.update { it.copy(snackbar = SnackbarState.Info(messageRes)) }
        }
    }
}
