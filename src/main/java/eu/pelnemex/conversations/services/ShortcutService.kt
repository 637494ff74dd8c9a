package eu.pelnemex.conversations.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * Home-screen shortcuts. A Discover app's shortcut opens the link moya://<moyaKey>, which the app
 * routes to that app.
 */
class ShortcutService {
    companion object {
        @JvmStatic
        fun createForDiscoverApp(context: Context, label: String, moyaKey: String) {
            ShortcutManagerCompat.requestPinShortcut(
                context,
                ShortcutInfoCompat.Builder(context, moyaKey)
                    .setShortLabel(label)
                    .setIntent(Intent(Intent.ACTION_VIEW, Uri.parse("moya://$moyaKey")))
                    .build(),
                null,
            )
        }

        /** Before Android 8 ShortcutManagerCompat pins through the launcher's install broadcast. */
        @JvmStatic
        fun createForDiscover(context: Context, label: String, moyaKey: String) =
            createForDiscoverApp(context, label, moyaKey)
    }
}
