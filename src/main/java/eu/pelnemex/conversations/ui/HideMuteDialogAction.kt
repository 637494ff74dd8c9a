/*
 * Bound function reference that closes the mute-duration dialog. It sets the receiver
 * ConversationViewModel's dialog state to Hidden and leaves the stored mute time unchanged.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HideMuteDialogAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        (this.receiver as ConversationViewModel)._muteDialog.value = MuteDurationDialogState.Hidden
    }
}
