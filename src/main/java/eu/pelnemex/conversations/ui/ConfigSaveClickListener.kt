/*
 * Turns the group options dialog's checkbox states into a room configuration form and pushes it to
 * the server, with the activity as the push callback. Index 0 is members-only. The array size
 * picks the other layouts: size 2 puts whois at 1, and size 3 puts moderated at 1 and whois at 2.
 */
package eu.pelnemex.conversations.ui

import android.content.DialogInterface
import android.os.Bundle
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService

class ConfigSaveClickListener(
    private val activity: ConferenceDetailsActivity,
    private val conversation: Conversation,
    private val service: XmppConnectionService,
    private val options: MucOptions,
    private val checked: BooleanArray,
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface?,
        which: Int,
    ) {
        val changed = options.membersOnly()
        // Affiliations are changed only when the room switches from open to members-only, and this
        // happens before the configuration push.
        if (!changed && checked[0]) {
            service.changeAffiliationsInConference(conversation)
        }
        val configuration = Bundle()
        configuration.putString(
            "muc#roomconfig_membersonly",
            if (checked[0]) "1" else "0",
        )
        if (checked.size == 2) {
            // Checked whois means "anyone"; unchecked means "moderators".
            configuration.putString("muc#roomconfig_whois", if (checked[1]) "anyone" else "moderators")
        } else if (checked.size == 3) {
            configuration.putString(
                "muc#roomconfig_moderatedroom",
                if (checked[1]) "1" else "0",
            )
            configuration.putString("muc#roomconfig_whois", if (checked[2]) "anyone" else "moderators")
        }
        // Persistent room is always requested, whatever the boxes say.
        configuration.putString("muc#roomconfig_persistentroom", "1")
        // The last checkbox is the non-anonymous (whois) option
        val pub = if (checked.size == 2) checked[1] else checked[2]
        // publicroom is set only when members-only and whois agree: [true, true] gives "0",
        // [false, false] gives "1", and a mixed pair leaves it unset.
        if (checked[0] == pub) {
            configuration.putString("muc#roomconfig_publicroom", if (pub) "0" else "1")
        }
        XmppConnectionService.pushConferenceConfiguration(
            conversation.account,
            conversation.contactJid,
            configuration,
            activity,
        )
    }
}
