/*
 * Bound function reference that calls hideChat on its receiver, which must be a
 * ConversationFragment or the cast throws.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class HideChatAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        (this.receiver as ConversationFragment).hideChat()
    }
}
