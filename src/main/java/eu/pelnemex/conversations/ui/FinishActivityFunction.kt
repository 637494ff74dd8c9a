package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callable with no arguments; finishes the bound ChooseContactForConversationActivity, failing
 * with a cast error for any other receiver.
 */
internal class FinishActivityFunction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags1: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags, flags1), Function0<Unit> {
    override fun invoke() {
        (this.receiver as ChooseContactForConversationActivity).finish()
    }
}
