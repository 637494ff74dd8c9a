/*
 * Confirm-button handler for a dialog that edits a group subject. If the entered text differs from
 * the original, it sends the trimmed subject as a message from the account's bare address to the
 * room's bare address. When the user's own affiliation rank is high enough, it also pushes a room
 * configuration that keeps the room persistent and sets its name. The dialog is dismissed in every
 * case, including unchanged text or no bound service.
 */
package eu.pelnemex.conversations.ui

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket

class SubjectChangeClickListener(private val text:EditText, private val originalSubject:String, private val target:ConferenceTarget, editTextLayout:TextInputLayout, private val dialog:AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val value = text.getText().toString()
        // The comparison uses the untrimmed text: with original "Team", typing "Team " counts as a
        // change and still sends "Team".
        if (value != originalSubject) {
            value.trim().isEmpty()
            val activity = target.getActivity()
            val conference = target.getConversation()
            val xmpp = activity.xmppConnectionService
            // Without a bound connection service nothing is sent, but the dialog still closes
            // below.
            if (xmpp != null) {
                val trim = value.trim()
                // Send the subject change as a message stanza to the room; with a
                // high enough affiliation also store the new room name in the
                // room configuration.
                val subjectStanza = MessagePacket();
                subjectStanza.setType(3);
                subjectStanza.setTo(conference.contactJid.asBareJid());
                val subject = subjectStanza.addChild("subject");
                subject.setContent(trim);
                subjectStanza.setFrom(conference.getAccount().requireJid().asBareJid());
                xmpp.sendMessagePacket(conference.getAccount(), subjectStanza);

                val self = conference.getMucOptions().getSelf();
                // self may be null before the room's own occupant is known; in that case only the
                // subject message goes out.
                if (self != null && self.affiliationValue.rank >= 4) {
                    val config = android.os.Bundle();
                    // ensure persistent room
                    config.putString("muc#roomconfig_persistentroom", "1");
                    // name change
                    config.putString("muc#roomconfig_roomname", trim);
                    XmppConnectionService.pushConferenceConfiguration(conference.getAccount(), conference.contactJid, config, null);
                }
            }
        }
        dialog.dismiss();
    }
}
