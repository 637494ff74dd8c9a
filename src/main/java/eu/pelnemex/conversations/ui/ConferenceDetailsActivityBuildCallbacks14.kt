/*
 * Handles leaving the current room, and only if both the conversation and the connection service
 * are present. If the user's own participant entry has an affiliation rank of at least 4, a
 * confirmation dialog appears, and its destroy button is handled by a listener built from the
 * service, the conversation and the activity. Otherwise the conversation is archived and the
 * activity closes at once, with a toast and no prompt.
 */
package eu.pelnemex.conversations.ui

import android.widget.Toast


import kotlin.jvm.internal.FunctionReferenceImpl

import nu.bi.moya.R

internal class ConferenceDetailsActivityBuildCallbacks14(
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
        val conversation = facility.conversation
        if (conversation != null) {
            val xmppConnectionServiceBinder = facility.xmppConnectionService
            if (xmppConnectionServiceBinder != null) {
                val self = conversation.mucOptions.self
                // A null self counts as lacking permission, so a missing own entry takes the plain
                // leave path below.
                var permission = self != null && self.affiliationValue.rank >= 4
                if (permission) {
                    val alertDialog = ThemedAlertDialog.Builder(facility)
                    alertDialog.setMessage(R.string.you_owner_destroy_when_leave)
                    alertDialog.setPositiveButton(
                        R.string.destroy,
                        eu.pelnemex.conversations.binu.ui.VerifyActivityLambda13(
                            xmppConnectionServiceBinder, 1, conversation,
                            facility
                        )
                    )
                    alertDialog.setNegativeButton(R.string.cancel)
                    alertDialog.create()
                        .show()
                }
                else {
                    Toast.makeText(facility, R.string.leaving_conference, 0)
                        .show()
                    // The conversation is archived with false as the second argument before finish
                    // runs; this branch never asks for confirmation.
                    xmppConnectionServiceBinder.archiveConversation(conversation, false)
                    facility.finish()
                }
            }
        }
    }
}
