/*
 * Dialog button listener whose action is chosen by classId; the context and three untyped
 * arguments are cast to the types that action needs. With 0, it copies the text field into the
 * report request's reason and sends the request through the report service with the account's
 * credentials, handing the result to ReportUserCallback. Any other value bans the given JID from
 * the conversation by setting its affiliation to OUTCAST, with the details activity as callback.
 */
package eu.pelnemex.conversations.ui

import android.content.ContextWrapper
import android.content.DialogInterface
import android.widget.EditText
import eu.pelnemex.conversations.binu.network.Services
import eu.pelnemex.conversations.binu.network.request.ReportUserRequest
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService
import rocks.xmpp.addr.Jid

class XmppActivityDialogClickListener(
    private val context: ContextWrapper?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (classId == 0) {
            // These casts throw if an argument is null or of another type, so callers must pass
            // the exact set that matches classId.
            val activity = context as XmppActivity
            val reportUserRequest = first as ReportUserRequest
            val editText = second as EditText
            val account = third as Account
            reportUserRequest.reason = editText.text.toString()
            Services.OLYMPUS.report(reportUserRequest, AccountUtils.credentials(account))
                .enqueue(ReportUserCallback(activity))
        } else {
            val xmppConnectionService = context as XmppConnectionService
            val conversation = first as Conversation
            val jid = second as Jid
            val conferenceDetailsActivity = third as ConferenceDetailsActivity
            xmppConnectionService.changeAffiliationInConference(
                conversation,
                jid,
                MucOptions.Affiliation.OUTCAST,
                conferenceDetailsActivity
            )
        }
    }
}
