/*
 * Permission gate for starting a call. It asks for the microphone, plus the camera for video, and
 * stops if anything is missing. The answer goes to the activity's own onRequestPermissionsResult,
 * with code 1 for voice and 2 for video. With everything granted, it opens RtpSessionActivity with
 * the bare account and contact JIDs and a make-call action.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.services.XmppConnectionService

/** Starts a call with a one-to-one conversation's contact, asking for the microphone (and camera) first. */
class RtpSessionTrigger(
    private val service: XmppConnectionService,
    private val activity: XmppActivity,
    private val conversation: Conversation,
) {
    fun checkPermissionAndTriggerAudioCall() = trigger(false)

    fun checkPermissionAndTriggerVideoCall() = trigger(true)

    private fun trigger(video: Boolean) {
        val permissions = if (video) arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) else arrayOf(Manifest.permission.RECORD_AUDIO)
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            activity.requestPermissions(missing.toTypedArray(), if (video) 2 else 1)
            return
        }
        // An account with no JID opens nothing.
        val account = conversation.account.jid?.asBareJid()?.toString() ?: return
        // The extra keys and action strings must match RtpSessionActivity's EXTRA_ACCOUNT,
        // EXTRA_WITH and ACTION_MAKE_* constants.
        activity.startActivity(
            Intent(activity, RtpSessionActivity::class.java)
                .putExtra("account", account)
                .putExtra("with", conversation.contactJid.asBareJid().toString())
                .setAction(if (video) "action_make_video_call" else "action_make_voice_call"),
        )
    }
}
