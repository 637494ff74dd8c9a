/*
 * Opens the contact chooser for the current conversation with request code 258, so the activity's
 * result handler can tell the reply apart from other results. Without a conversation nothing
 * starts.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacks11(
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
        val facility = receiver as ConferenceDetailsActivity
        facility.conversation
            ?.let { it ->
                facility.startActivityForResult(
                    ChooseContactActivity.create(facility, it),
                    258
                )
            }
    }
}
