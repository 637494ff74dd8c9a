/*
 * Opens the mute-duration dialog by setting the receiver ConversationViewModel's dialog state to
 * Visible with the conversation in its current UI state.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowMuteDialogAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        val conversationViewModel = this.receiver as ConversationViewModel
        val conversation = conversationViewModel._uiState.value.conversation
        // With no conversation loaded, the dialog state is left as it was.
        if (conversation != null) {
            conversationViewModel._muteDialog.value = MuteDurationDialogState.Visible(conversation)
        }
    }
}
