/*
 * Runnable that shows a toast saying the group chat could not be destroyed when classId is 0, and
 * closes the activity for any other classId.
 */
package eu.pelnemex.conversations.ui

import android.widget.Toast

import nu.bi.moya.R

class ConferenceDetailsActivityExternalSyntheticLambda9(
    val activity: ConferenceDetailsActivity,
    val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> Toast.makeText(
                activity, R.string.unable_to_destroy_group_chat, 0
            )
                .show()

            else -> activity.finish()
        }
    }
}
