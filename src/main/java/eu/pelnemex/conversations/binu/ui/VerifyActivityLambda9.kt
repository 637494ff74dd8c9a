/*
 * Reports a failed API call on the VerifyActivity. It first clears the flag of the pending
 * operation, verifying for id 0 and requestingSms otherwise, and shows a dialog only if the
 * activity is not finishing. For id 0, codes 401 and 404 get a fixed PIN message; every other
 * code, in both branches, goes to ApiDialogHelper.createError together with the exception.
 */
package eu.pelnemex.conversations.binu.ui

import eu.pelnemex.conversations.binu.util.ApiDialogHelper
import eu.pelnemex.conversations.ui.ThemedAlertDialog

import nu.bi.moya.R

// Shows the outcome of a failed API call; classId 0 is PIN verification, otherwise an SMS request.
class VerifyActivityLambda9 : Runnable {
    val activity: VerifyActivity
    val classId: Int
    /**
     * Nullable; handed unchanged to createError.
     */
    val exception: Exception?
    val responseCode: Int

    override fun run() {
        when (this.classId) {
            0 -> {
                val activity = activity
                activity.verifying = false
                if (!activity.isFinishing) {
                    // For example, 404 shows pin_expired and 401 shows incorrect_pin, while 500
                    // skips this block and gets the generic error dialog.
                    if (this.responseCode == 401 || this.responseCode == 404) {
                        val builder = ThemedAlertDialog.Builder(activity)

                        val i = this.responseCode
                        builder.setMessage(if (i == 404) R.string.pin_expired else R.string.incorrect_pin)
                        builder.setPositiveButton(R.string.ok, null)
                        builder.create().show()
                        return
                    }
                    ApiDialogHelper.createError(activity, this.responseCode, this.exception).show()
                    return
                }
                return
            }
            else -> {
                val activity = activity
                // Cleared before the isFinishing check, so a closing activity still drops the
                // pending-SMS state.
                activity.requestingSms = false
                if (!activity.isFinishing) {
                    ApiDialogHelper.createError(activity, this.responseCode, this.exception).show()
                    return
                }
                return
            }
        }
    }

    constructor(activity: VerifyActivity, responseCode: Int, exception: Exception?, classId: Int) {
        this.classId = classId
        this.activity = activity
        this.responseCode = responseCode
        this.exception = exception
    }
}
