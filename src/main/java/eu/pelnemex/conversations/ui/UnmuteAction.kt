/*
 * Ends a mute on the receiver ConversationViewModel's current conversation by storing 0 as its
 * muted-till time, then refreshes.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UnmuteAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        val conversationViewModel = this.receiver as ConversationViewModel
        val conversation = conversationViewModel._uiState.value.conversation
        // Without a loaded conversation, neither the store nor the refresh happens.
        if (conversation != null) {
            conversationViewModel.repository.setMutedTill(conversation, 0L)
            conversationViewModel.refresh()
        }
    }
}
