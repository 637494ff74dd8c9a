/*
 * Bound no-argument callback whose receiver must be a ConferenceDetailsActivity; invoking it
 * closes that activity with finish, and any other receiver type throws ClassCastException.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacks1(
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
            .finish()
    }
}
