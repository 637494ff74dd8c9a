/*
 * Runs one of four VerifyActivity actions on invoke(). Id 0 checks the entered PIN against
 * PIN_STRING_PATTERN and starts async registration, or shows a please-enter-PIN dialog. Id 1
 * either cancels an ongoing verification or aborts. Id 2 asks the quick-conversations service to
 * orchestrate registration for the account's phone number and marks an SMS request as pending. Any
 * other id calls abort(true). Branches 0 and 2 silently do nothing when the account or service is
 * missing.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.DialogInterface

import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.binu.util.PinEntryWrapper
import eu.pelnemex.conversations.ui.ThemedAlertDialog

import io.michaelrocks.libphonenumber.android.NumberParseException

import nu.bi.moya.R

// Shared VerifyActivity action; classId selects which one runs.
class VerifyActivityLambda4 : () -> Unit {
    val activity: VerifyActivity
    val classId: Int


    override fun invoke() {
        when (this.classId) {
            0 -> {
                val activity = activity
                val pin = activity.pin
                if (pin != null && PinEntryWrapper.PIN_STRING_PATTERN.matcher(pin).matches()) {
                    // Returns before verifying is set, so a missing account or service leaves the
                    // flag unchanged and shows no dialog.
                    val account = activity.account?:return
                    val xmppConnectionService = activity.xmppConnectionService?:return
                    // Raised before the call; VerifyActivityLambda9 with id 0 clears it again when
                    // reporting a failure.
                    activity.verifying = true
                    xmppConnectionService?.mQuickConversationsService!!.registration.registerAsync(activity,
                        account, activity.pin!!,
                        true)
                    return
                }
                val builder = ThemedAlertDialog.Builder(activity)
                builder.setMessage(R.string.please_enter_pin)
                builder.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
                builder.create().show()
                return
            }
            1 -> {
                // A first press during verification only lowers the flag; a second press, now with
                // the flag false, calls abort(false).
                if (activity.verifying) {
                    activity.verifying = false
                } else {
                    activity.abort(false)
                }
                return
            }
            2 -> {
                val xmppConnectionService = activity.xmppConnectionService?:return
                val jid = activity.account?.jid?:return
                try {
                    xmppConnectionService.mQuickConversationsService.orchestrateRegistration(PhoneNumberUtilWrapper.toPhoneNumber(activity,
                        jid))
                    // Set only if the JID parses as a phone number; on NumberParseException
                    // nothing is requested and the flag keeps its value.
                    activity.requestingSms = true
                } catch (ignored: NumberParseException) {
                }
                return
            }
            else -> {
                activity.abort(true)
                return
            }
        }
    }



    constructor(activity: VerifyActivity, classId: Int) {
        this.classId = classId
        this.activity = activity
    }
}
