/*
 * A callable that finishes the ChooseContactForConversationActivity held as its receiver and
 * returns Unit.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class FinishActivityFunction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    override fun invoke(): Any? {
        (this.receiver as ChooseContactForConversationActivity).finish()
        return Unit
    }
}
