/*
 * Handles a dialog button press with one of four unrelated actions, each casting the three
 * captured Any? fields to different types. Id 0 deletes an account through the VerifyActivity's
 * service, starts the stored intent and finishes. Id 1 destroys a conference conversation and
 * shows a wait toast. Id 2 stores the voice-note quality preference from the tapped list row and
 * passes the choice to a ConversationFragment. Any other id records a discover-warning opt-out
 * when a box is ticked, then runs a callback. Callers must pass arguments in the types each branch
 * casts to, or onClick throws ClassCastException.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.widget.CheckBox
import android.widget.Toast

import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConferenceDetailsActivity
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import eu.pelnemex.conversations.ui.conversation.AttachmentChoice

import nu.bi.moya.R

// Shared dialog click listener; classId selects the body and how the captured values are read.
class VerifyActivityLambda13 : DialogInterface.OnClickListener {
    /**
     * Holds an Account, Conversation, SharedPreferences or DiscoverAdapter depending on classId;
     * the name fits only branch 0.
     */
    val account: Any?
    val activity: Any?
    val classId: Int
    /**
     * An Intent only for branch 0; in the other branches it is a ConferenceDetailsActivity,
     * ConversationFragment or Runnable.
     */
    val destinationIntent: Any?

    constructor(activity: Any?, classId: Int, account: Any?, destinationIntent: Any?) {
        this.classId = classId
        this.activity = activity
        this.account = account
        this.destinationIntent = destinationIntent
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (this.classId) {
            0 -> {
                val verifyActivity = this.activity as VerifyActivity
                val accountToDelete = this.account as Account
                val intent = this.destinationIntent as Intent
                // With no service bound the deletion is skipped, yet the intent still starts and
                // the activity still finishes.
                verifyActivity.xmppConnectionService?.deleteAccount(accountToDelete)
                verifyActivity.startActivity(intent)
                verifyActivity.finish()
                return
            }
            1 -> {
                val service = this.activity as XmppConnectionService
                val conversation = this.account as Conversation
                val detailsActivity = this.destinationIntent as ConferenceDetailsActivity
                service.destroyConversation(conversation, detailsActivity)
                // detailsActivity doubles as the Context for the toast.
                Toast.makeText(detailsActivity, R.string.please_wait, Toast.LENGTH_SHORT).show()
                return
            }
            2 -> {
                val choices = this.activity as ArrayList<*>
                val preferences = this.account as SharedPreferences
                val fragment = this.destinationIntent as ConversationFragment
                // which is the tapped row's index, so the list must follow the dialog's item
                // order; for example, tapping row 1 reads choices[1], a Pair whose second value is
                // the AttachmentChoice.
                val choice = (choices[which] as Pair<*, *>).second as AttachmentChoice
                val editor = preferences.edit()
                // True only for RecordVoiceHq; any other pick writes false, so choosing something
                // else also resets the flag.
                editor.putBoolean("voice_note_high_quality", choice == AttachmentChoice.RecordVoiceHq)
                editor.apply()
                fragment.handleAttachChoiceWithWarning(choice)
                return
            }
            else -> {
                val checkBox = this.activity as CheckBox
                val adapter = this.account as DiscoverAdapter
                val onConfirm = this.destinationIntent as Runnable
                // Written only when ticked; an unticked box leaves an earlier true value in place.
                if (checkBox.isChecked) {
                    val editor = adapter.preferences.edit()
                    editor.putBoolean("ignore_warning_discover_app", true)
                    editor.apply()
                }
                // Runs whether or not the box was ticked.
                onConfirm.run()
                return
            }
        }
    }
}
