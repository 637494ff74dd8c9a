/*
 * Opens the system share chooser with the invitation text, into which the store link is formatted.
 */
package eu.pelnemex.conversations.binu.util

import android.app.Activity
import android.content.Intent
import nu.bi.moya.R

/** Invites friends to the app: a share sheet with the invitation text and the store link. */
object InviteFriendHelper {
    @JvmStatic
    fun inviteFriends(activity: Activity?) {
        // A null activity makes the call do nothing, with no error.
        activity ?: return
        val text = activity.getString(R.string.invite_friends_text, "https://play.google.com/store/apps/details?id=nu.bi.moya")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser's title reuses the profile_home_qr_title string.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.profile_home_qr_title)))
    }
}
