/*
 * Handles a submitted room description for the conference open in the ConferenceDetailsActivity
 * held as the bound receiver. The text is trimmed and checked for length. For a self occupant of
 * high enough rank, it is merged into the stored room description JSON and pushed as room
 * configuration through XmppConnectionService. A missing conversation, service, self occupant or
 * stored description ends the call with no message.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import android.widget.Toast
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.bi.moya.R

internal class ConferenceDetailsActivityBuildCallbacksClosure5(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    xflags: Int
) :
    FunctionReferenceImpl(
        arity,
        receiver,
        owner,
        name,
        signature,
        flags
    ), (String) -> Any? {
    override fun invoke(p1: String) {
        val activity = receiver as ConferenceDetailsActivity
        val conversation = activity.conversation
        if (conversation != null) {
            // Trimming comes before the length check, so "  abc  " counts as 3 characters and
            // surrounding whitespace never trips the 100-character limit.
            val title: String = p1.trim()
            if(title.length > 100) {
                Toast.makeText(activity, R.string.description_too_long, Toast.LENGTH_SHORT).show()
            }else {
                val xmppConnectionService = activity.xmppConnectionService
                if (xmppConnectionService != null) {
                    // An empty trimmed text becomes null, so clearing the field passes null to
                    // setRules rather than an empty string.
                    val publicDescription: String? = title.ifEmpty {
                        null
                    }
                    val mucOptions = conversation.mucOptions
                    val self = mucOptions.self
                    // only owners may change the room description
                    if (self != null && self.affiliationValue.rank >= 4) {
                        val configuration = Bundle()
                        // The existing description is read back from the conversation attribute
                        // and only its rules part is replaced, keeping its other fields; if this
                        // yields null, nothing is sent and no toast appears.
                        val roomDescription = MucOptions.MucOptionsRoomDescription.fromJson(
                            mucOptions.conversation.getAttribute("muc_room_description"))
                        if (roomDescription != null) {
                            roomDescription.setRules(publicDescription)
                            configuration.putString("muc#roomconfig_roomdesc",
                                MucOptions.MucOptionsRoomDescription.toJson(roomDescription))
                            Toast.makeText(xmppConnectionService, R.string.updating,
                                Toast.LENGTH_SHORT).show()
                            // A null callback is passed, so the result of this push does not reach
                            // the activity.
                            XmppConnectionService.pushConferenceConfiguration(conversation.account,
                                conversation.contactJid, configuration, null)
                        }
                    }
                }
            }
        }
    }


}
