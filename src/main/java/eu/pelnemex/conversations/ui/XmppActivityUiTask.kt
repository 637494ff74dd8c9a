/*
 * Runnable for UI-thread work that chooses an action by classId and casts first and second to what
 * that action expects. The actions are: show a toast, open a conversation, filter phone-book
 * contacts against the roster, or replace an email screen's contact list. Others show an OK
 * dialog, or, for the scanner, return a scanned result or draw a detected point.
 */
package eu.pelnemex.conversations.ui

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.common.collect.ImmutableCollection
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import eu.pelnemex.conversations.android.PhoneNumberContact
import eu.pelnemex.conversations.binu.model.BinuContact
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.Conversation

class XmppActivityUiTask(private val first:Any, private val classId:Int, private val second:Any) : Runnable {
    override fun run() {
        // show a toast message
        if (classId == 0) {
            val activity = first as XmppActivity
            val msg = second as String
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
        // switchToConversation
        else if (classId == 1) {
            val activity = (first as UiCallback<Conversation>).activity
            val conversation = second as Conversation
            activity.switchToConversation(conversation)
            activity.hideToast()
        }
        // loadPhoneContacts
        else if (classId == 2) {
            val activity = first as ChooseContactForConversationActivity
            val phoneNumberContacts = second as ImmutableCollection<PhoneNumberContact>
            val nonDigitRegex = ChooseContactForConversationActivity.NON_DIGIT_REGEX
            val xmppConnectionService = activity.xmppConnectionService
            val phoneContacts = activity.phoneBookContacts
            // With no bound service, no enabled account or no roster, phone numbers are compared
            // against an empty list.
            val account = if (xmppConnectionService != null) AccountUtils.getFirstEnabled(xmppConnectionService) else null
            val roster = account?.roster
            val rosterContacts: List<Contact> = if(account != null && roster != null){
                roster.contacts
            }else{
                emptyList()
            }
            // The shared list is cleared first, so repeated loads replace its contents rather than
            // append.
            phoneContacts.clear()
            for (phoneNumberContact in phoneNumberContacts) {
                val phoneNumber = phoneNumberContact.phoneNumber ?: continue
                // Only numbers that no roster contact matches are offered, as BinuContact entries.
                if (activity.noMatchingNumberInContacts(phoneNumber, rosterContacts)) {
                    val binuContact = BinuContact()
                    binuContact.name = phoneNumberContact.displayName
                    binuContact.number = phoneNumberContact.phoneNumber
                    phoneContacts.add(binuContact)
                }
            }
            // The loaded flag is set before the pending check, so a list add requested earlier
            // completes now with the full phone list.
            activity.phoneBookContactsLoaded = true
            if (activity.pendingBinuContactsListAdd) {
                activity.addBinuContactsToListItems(null)
            }
        }
        // applyEmailContacts
        else if (classId == 3) {
            val activity = first as ComposeEmailActivity
            val contacts = second as List<EmailContact>
            val deviceContacts: SnapshotStateList<EmailContact> = activity.deviceContacts
            // Clear then addAll swaps the contents of the Compose snapshot list, so its readers
            // see the new contacts.
            deviceContacts.clear()
            deviceContacts.addAll(contacts)
        }
        else {
            if (classId == 4) {
                val activity = first as ConversationsActivity
                val message = second as String
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(message)
                // With a null listener, the OK button simply closes the dialog.
                builder.setPositiveButton(android.R.string.ok, null)
                builder.show()
            } else if (classId == 5) {
                val activity = first as ConversationsActivity
                val uiCallback = second as Conversation
                activity.hideToast()
                activity.openConversation(uiCallback, null)
            } else if (classId == 6) {
                val activity = first as ScanActivity
                val result = second as Result
                val vibrator = activity.vibrator
                // Vibrates for 50 ms only when the device provides a vibrator.
                if (vibrator != null) {
                    vibrator.vibrate(50L)
                }
                val binding = activity.scannerView
                binding.setIsResult(true)
                val intent = Intent()
                intent.putExtra("result", result.getText())
                // The scanned text is set as the "result" extra before ScanActivityTask runs 50 ms
                // later on the main looper.
                activity.setResult(Activity.RESULT_OK, intent)
                Handler(Looper.getMainLooper()).postDelayed(ScanActivityTask(activity, 2), 50L)
            } else {
                // Every classId above 6 lands here and expects a ResultPoint.
                val activity = first as ScanActivity
                val resultPoint = second as ResultPoint
                val binding2 = activity.scannerView
                // Each detected point is stored with its capture time in milliseconds; invalidate
                // forces a redraw so the dot appears.
                binding2.dots
                    .put(floatArrayOf(resultPoint.x, resultPoint.y), System.currentTimeMillis())
                binding2.invalidate()
            }
        }
    }
}
