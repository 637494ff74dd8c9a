/*
 * Bound no-argument callback that casts its receiver to ConferenceDetailsActivity and calls its
 * shareInviteLink; a receiver of any other type throws ClassCastException.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacks12(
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
    override fun invoke(): Unit {
        return (receiver as ConferenceDetailsActivity)
            .shareInviteLink()
    }
}
