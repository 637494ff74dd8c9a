/*
 * Runs one of four follow-ups on a VerifyActivity. Ids 0 and 1 both call
 * performPostVerificationRedirect. Id 2 clears requestingSms and tells the user another SMS was
 * sent. Any other id shows a too-many-attempts notice and clears verifying. Dialogs are built only
 * while the activity is not finishing.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.DialogInterface

import eu.pelnemex.conversations.ui.ThemedAlertDialog

import nu.bi.moya.R

// Shared Runnable for several VerifyActivity callbacks; classId selects which one runs.
class VerifyActivityLambda1 : Runnable {
    val activity: VerifyActivity
    /**
     * Fixed at construction, so an instance always takes the same branch; every value other than
     * 0, 1 and 2 falls to the too-many-attempts branch.
     */
    val classId: Int

    constructor(activity: VerifyActivity, classId: Int) {
        this.classId = classId
        this.activity = activity
    }

    override fun run() {
        when (this.classId) {
            0 -> {
                this.activity.performPostVerificationRedirect()
                return
            }
            1 -> {
                this.activity.performPostVerificationRedirect()
                return
            }
            2 -> {
                val activity = activity
                // Cleared before the isFinishing check, so the flag is reset even when no dialog
                // can be shown.
                activity.requestingSms = false
                if (!activity.isFinishing) {
                    val builder = ThemedAlertDialog.Builder(activity)
                    builder.setMessage(R.string.we_have_sent_you_another_sms)
                    builder.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
                    builder.create().show()
                }
                return
            }
            else -> {
                val activity = activity
                if (!activity.isFinishing) {
                    val builder = ThemedAlertDialog.Builder(activity)
                    builder.setMessage(R.string.too_many_attempts)
                    builder.setPositiveButton(R.string.ok, null as DialogInterface.OnClickListener?)
                    builder.create().show()
                }
                // Outside the isFinishing check, so verifying is reset whether or not the notice
                // appeared.
                activity.verifying = false
                return
            }
        }
    }
}
