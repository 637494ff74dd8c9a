package eu.pelnemex.conversations.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacks2(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int
) : FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags, extraFlags
),
    Function0<Unit> {
    /**
     * Same behaviour as the other shareInviteLink reference, bound to another entry point.
     */
    override fun invoke(): Unit {
        return (receiver as ConferenceDetailsActivity)
            .shareInviteLink()
    }
}
