/*
 * Two-argument bound reference that mutes a conversation for a number of seconds through the
 * receiver ConversationViewModel. It then hides the mute dialog and refreshes.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MuteDurationAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?, Any?) -> Any? {
    override fun invoke(conversation: Any?, duration: Any?) {
        val conv = conversation as Conversation
        val dur = (duration as Number).toInt()
        val conversationViewModel = this.receiver as ConversationViewModel
        // -1 means no end and stores Long.MAX_VALUE. Other values are seconds from now, so 3600
        // gives now plus 3,600,000 ms.
        conversationViewModel.repository.setMutedTill(conv, if (dur == -1) Long.MAX_VALUE else System.currentTimeMillis() + (dur.toLong() * 1000))
        conversationViewModel._muteDialog.value = MuteDurationDialogState.Hidden
        conversationViewModel.refresh()
    }
}
