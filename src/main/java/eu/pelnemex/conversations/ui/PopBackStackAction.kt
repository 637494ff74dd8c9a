/*
 * Pops the fragment back stack of the receiver fragment's host activity. Nothing happens when the
 * host is missing or is not a ConversationsActivity.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PopBackStackAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        ((this.receiver as ConversationFragment).hostActivity as? ConversationsActivity)?.supportFragmentManager?.popBackStack()
    }
}
