/*
 * Applies an edited room description received as a String. It rewrites the description inside the
 * JSON stored in the conversation's muc_room_description attribute, then pushes that JSON as the
 * muc#roomconfig_roomdesc field of the room configuration. The push needs a conversation, the
 * connection service and an own affiliation rank of at least 4. A trimmed text longer than 100
 * characters only shows a too-long toast.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import android.widget.Toast

import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService

import kotlin.jvm.internal.FunctionReferenceImpl

import nu.bi.moya.R

internal class ConferenceDetailsActivityBuildCallbacks4(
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
    (Any?) -> Any? {
    override fun invoke(p0: Any?): Unit {
        val description = p0 as String
        val facility = receiver as ConferenceDetailsActivity
        val conv =
            facility.conversation
                ?: return

        // The limit applies after trimming: 100 characters with spaces around them still pass,
        // while 101 visible characters do not.
        val desc = description.trim()
        if (desc.length <= 100) {
            val xmppConnectionServiceBinder = facility.xmppConnectionService

            if (xmppConnectionServiceBinder != null) {
                // Empty or whitespace-only input becomes null, which is what setDescription
                // receives.
                val keys = when {
                        desc.isEmpty() -> null
                        else -> desc
                    }
                val options = conv.mucOptions
                val self = options.self
                val permission = self != null && self.affiliationValue.rank >= 4
                if (permission) {
                    val d = Bundle()
                    val roomDescr = MucOptions.MucOptionsRoomDescription.fromJson(
                        options
                            .conversation.getAttribute("muc_room_description")
                    )
                    // If the stored attribute gives no description object, nothing is pushed and
                    // no toast is shown.
                    if (roomDescr != null) {
                        roomDescr.setDescription(keys)
                        d.putString(
                            "muc#roomconfig_roomdesc",
                            MucOptions.MucOptionsRoomDescription
                                .toJson(roomDescr)
                        )
                        // The updating toast uses the service as its context and appears before
                        // the push starts, not after it succeeds.
                        val webxdcUpdates = Toast.makeText(
                            xmppConnectionServiceBinder, R.string.updating, 0
                        )
                        webxdcUpdates.show()
                        // Only the description field goes into the bundle, and the last argument
                        // is null.
                        XmppConnectionService.pushConferenceConfiguration(
                            conv.account,
                            conv.contactJid, d,
                            null,
                        )
                    }
                } else return
            }
        }
        else Toast.makeText(
            facility, R.string.description_too_long, 0
        )
            .show()

    }
}
