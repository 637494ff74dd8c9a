// TEMPORARY (issue 4), until the messaging core (issue 3) has these members; a member of the same
// name wins over these extensions. Then delete this file.
package eu.pelnemex.conversations.ui

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService

/** Conversation.unreadCount(): messages not yet read. */
fun Conversation.unreadCount(): Int = messages.count { !it.isRead }

/** Conversation.isEmailConversation(): a thread of e-mails (it has their address attributes). */
val Conversation.isEmailConversation: Boolean
    get() = getAttribute("email_from") != null || getAttribute("email_recipients_to") != null

/** XmppConnectionService.getPreferences(): the app's default preferences. */
val XmppConnectionService.preferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)

/** MucOptions.User.getAffiliationValue() */
val MucOptions.User.affiliationValue: MucOptions.Affiliation get() = affiliation

/** MucOptions.Affiliation.getRank(): owner 4, admin 3, member 2, none 1, outcast 0. */
val MucOptions.Affiliation.rank: Int
    get() = when (this) {
        MucOptions.Affiliation.OWNER -> 4
        MucOptions.Affiliation.ADMIN -> 3
        MucOptions.Affiliation.MEMBER -> 2
        MucOptions.Affiliation.NONE -> 1
        MucOptions.Affiliation.OUTCAST -> 0
    }
