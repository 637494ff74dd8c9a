/*
 * Shows a plain list dialog of the visible roster contacts of a conversation's account, and
 * invites the chosen one to that conversation. The conversation is looked up through the host
 * activity's connection service by the "uuid" argument that newInstance stores, so the host must
 * be an XmppActivity.
 */
package eu.pelnemex.conversations.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nu.bi.moya.R

/** Lists the account's contacts; the one chosen is invited to the group chat (argument "uuid"). */
class ConferenceInvitePagerFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity() as XmppActivity
        val conversation = activity.xmppConnectionService?.findConversationByUuid(requireArguments().getString("uuid"))
        // If the conversation is not found, the list is empty. The tapped index maps back into
        // this same filtered list, which also supplies the labels.
        val contacts = conversation?.account?.roster?.contacts.orEmpty().filter { it.showInRoster() }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.invite_contact)
            .setItems(contacts.map { it.displayName }.toTypedArray()) { _, which ->
                activity.xmppConnectionService.invite(conversation, contacts[which].jid)
            }.setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        const val FRAGMENT_TAG = "invite_contacts"

        fun newInstance(uuid: String): ConferenceInvitePagerFragment =
            ConferenceInvitePagerFragment().apply { arguments = Bundle().apply { putString("uuid", uuid) } }
    }
}
