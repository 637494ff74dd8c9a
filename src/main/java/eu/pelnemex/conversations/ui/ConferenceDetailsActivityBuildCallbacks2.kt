package eu.pelnemex.conversations.ui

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
    arity, receiver, owner, name, signature, flags
),
    () -> Any? {
    /**
     * Same behaviour as the other shareInviteLink reference, bound to another entry point.
     */
    override fun invoke(): Unit {
        return (receiver as ConferenceDetailsActivity)
            .shareInviteLink()
    }
}
