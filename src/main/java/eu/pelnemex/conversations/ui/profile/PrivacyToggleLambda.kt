/*
 * Turns a switch's checked value into a privacy change for the setting fixed by classId.
 */
package eu.pelnemex.conversations.ui.profile

/**
 * Forwards a privacy switch change to [ProfileCallbacks.onPrivacyChanged];
 * [classId] selects the setting.
 */
internal class PrivacyToggleLambda(
    private val callbacks: ProfileCallbacks,
    private val classId: Int,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // 0 maps to ConfirmMessages and 1 to LastActivity. Any other value, negatives included,
        // falls to ChatStates, and checked passes through unchanged.
        when (classId) {
            0 -> callbacks.onPrivacyChanged(ProfilePrivacySetting.ConfirmMessages, checked)
            1 -> callbacks.onPrivacyChanged(ProfilePrivacySetting.LastActivity, checked)
            else -> callbacks.onPrivacyChanged(ProfilePrivacySetting.ChatStates, checked)
        }
    }
}
