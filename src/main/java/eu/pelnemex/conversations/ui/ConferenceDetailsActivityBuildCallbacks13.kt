/*
 * Opens ReportedUsersActivity for the current conversation and passes the conversation's uuid
 * under the extra key "convoKey", which the target must read with that exact key. Without a
 * conversation no activity starts.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacks13(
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
                facility.startActivity(
                    Intent(facility, ReportedUsersActivity::class.java)
                    .apply { putExtra("convoKey", it.uuid) }
                )
            }
    }
}
