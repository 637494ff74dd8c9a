package eu.pelnemex.conversations.ui.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import eu.pelnemex.conversations.services.NotificationService

/** The channel of the service's persistent notification, as the user has set it. */
object ForegroundNotificationChannel {

    enum class Visibility { Visible, Hidden, Unsupported }

    /** The channel's importance, or null when there is no such channel (yet). */
    @JvmStatic
    fun currentImportance(context: Context): Int? =
        NotificationManagerCompat.from(context).getNotificationChannel(NotificationService.FOREGROUND_CHANNEL)?.importance
}
