/*
 * Profile-step actions. Selector 0 opens the profile picture screen for the account's bare JID.
 * Any other value saves and publishes the trimmed display name and sets a status with an empty
 * template. It then opens either the conversations screen or the background screen, and closes the
 * profile step.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import eu.pelnemex.conversations.entities.PresenceTemplate
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.PublishProfilePictureActivity
import eu.pelnemex.conversations.ui.util.ForegroundNotificationChannel

class SignUpProfileDetailsLambda3(
    val details: SignUpProfileDetails,
    val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                val account = details.account
                val jid = account?.jid

                // Does nothing until onBackendConnected has stored an account that has a JID.
                if (account != null && jid != null) {
                    val intent =
                        Intent(details.applicationContext, PublishProfilePictureActivity::class.java)
                    intent.putExtra("account", jid.asBareJid().toString())
                    details.startActivity(intent)
                }
            }
            else -> {
                val displayName = details.displayName.trim()
                // A name like "  " trims to empty; it sets the error flag for the UI and stops
                // before anything is saved.
                if (displayName.isEmpty()) {
                    details.displayNameError = true
                    return
                }

                val account = details.account ?: return
                val service = details.xmppConnectionService ?: return

                val oldDisplayName = account.displayName
                account.displayName = displayName
                // Calls mAvatarService.clear only when the name changed; a first name (old value
                // null) counts as a change.
                if (oldDisplayName == null || oldDisplayName != displayName) {
                    service.mAvatarService.clear(account)
                }

                service.databaseBackend?.updateAccount(account)
                service.publishDisplayName(account)

                val template = PresenceTemplate("")
                service.changeStatus(account, template)

                // Only opens the conversations directly when battery optimization is off
                // and the notifications are usable.
                val startNext =
                    if (!details.isOptimizingBattery()) run {
                        val impo = ForegroundNotificationChannel.currentImportance(details)
                        // A present channel importance above zero with notifications enabled
                        // counts as notifications usable.
                        impo != null &&
                            NotificationManagerCompat.from(details).areNotificationsEnabled() &&
                            impo > 0
                    } else false

                // For example, with battery optimization off, importance 3 and notifications
                // enabled, the conversations screen opens with newInstallRestore set. Importance 0
                // or null leads to EnableBackgroundActivity instead.
                if (startNext) {
                    details.startActivity(
                        Intent(details, ConversationsActivity::class.java)
                            .putExtra("newInstallRestore", true)
                    )
                } else details.startActivity(Intent(details, EnableBackgroundActivity::class.java))

                // Finishes after either launch, so the profile step leaves the back stack.
                details.finish()
            }
        }
    }
}
