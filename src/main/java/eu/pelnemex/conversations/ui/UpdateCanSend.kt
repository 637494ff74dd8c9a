package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

/**
 * Allows sending when there is non-blank text or a staged attachment.
 */
internal class UpdateCanSend(private val receiver: ConversationViewModel) : Function0<Unit> {
    override fun invoke() {
        receiver._uiState.update { state ->
            val hasText = state.inputText.isNotBlank()
            // Whitespace-only text counts as no text, so a staged attachment alone is enough to
            // send.
            val hasAttachment = state.stagedAttachments.isNotEmpty()
            state.copy(sendEnabled = hasText || hasAttachment)
        }
    }
}
