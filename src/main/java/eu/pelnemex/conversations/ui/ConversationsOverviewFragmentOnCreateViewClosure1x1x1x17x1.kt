/*
 * Reacts to a tap on the notifications notice, choosing what to do from the NotificationsState the
 * repository reported. If in-app notifications are off, it turns the show_notification preference
 * on, refreshes the list and shows a toast. If the channel is off, it opens that channel's system
 * settings. Any other state opens the app's notification settings. A missing settings screen is
 * caught and reported with a toast.
 */
package eu.pelnemex.conversations.ui

import android.content.ActivityNotFoundException
import android.widget.Toast
import eu.pelnemex.conversations.ui.conversations.data.ConversationsListRepository
import eu.pelnemex.conversations.ui.util.NotificationSettingsIntents
import nu.bi.moya.R

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x17x1(
    i: Int,
    val receiver: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    Function1<ConversationsListRepository.NotificationsState, Unit> {
    override fun invoke(state: ConversationsListRepository.NotificationsState) {
        val fragment =
            this.receiver as ConversationsOverviewFragment

        // All branches need a context for intents and toasts, so without a host activity nothing
        // happens.
        val activity = fragment.hostActivity ?: return

        // InAppDisabled is compared by equality, while ChannelDisabled below is matched by type,
        // so it can carry data.
        if (state ==
            ConversationsListRepository.NotificationsState.InAppDisabled
        ) {
            // Each step is a safe call, so the preference is written only when a view model,
            // service provider and preferences all exist. apply() saves asynchronously.
            fragment.viewModel?.let { viewModel ->
                viewModel.repository.serviceProvider()
                    ?.preferences
                    ?.edit()
                    ?.putBoolean(
                        "show_notification",
                        true,
                    )?.apply()
                // The refresh lets the list re-evaluate the notification state after the
                // preference change.
                viewModel.refresh()
            }
            // The toast is shown even when no view model or preferences were available and nothing
            // was saved.
            Toast
                .makeText(
                    activity,
                    R.string.notifications_enabled,
                    Toast.LENGTH_SHORT,
                ).show()
        } else if (state is ConversationsListRepository.NotificationsState.ChannelDisabled) {
            // Targets the channel with the id "messages", so it must match the id under which that
            // channel was created.
            val intent =
                NotificationSettingsIntents.channelSettings(
                    activity,
                    "messages"
                )

            // Some devices have no activity for this intent. The exception is turned into a toast
            // instead of a crash.
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast
                    .makeText(
                        activity,
                        R.string.could_not_perform_action,
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        } else {
            // Used for every state other than the two above, with the same toast for a missing
            // settings screen.
            val intent =
                NotificationSettingsIntents.appNotificationSettings(
                    activity
                )

            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast
                    .makeText(
                        activity,
                        R.string.could_not_perform_action,
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        }
    }
}
