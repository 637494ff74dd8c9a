/*
 * Bound function reference that opens the contact chooser for the current conversation of the
 * ConversationFragment held as its receiver. It returns silently if there is no host activity or
 * no conversation.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChooseContactAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        val conversationFragment = this.receiver as ConversationFragment
        val activity = conversationFragment.hostActivity ?: return
        val conversation = conversationFragment.conversation ?: return
        // Request code 258 comes back with the chooser's result, so the fragment can recognise
        // this launch.
        conversationFragment.startActivityForResult(ChooseContactActivity.create(activity, conversation), 258)
    }
}
