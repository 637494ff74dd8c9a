/*
 * Shows a PersistentNotificationRow for the given visibility and callback. Both classId branches
 * make the same call, so classId never changes what is drawn.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.runtime.Composable
import eu.pelnemex.conversations.ui.util.ForegroundNotificationChannel

class ProfileSubScreensLambda35(@JvmField val visibility: ForegroundNotificationChannel.Visibility, @JvmField val lambda: () -> Unit, changed: Int, @JvmField val classId: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when(classId) {
            0 -> {
                PersistentNotificationRow(visibility, lambda)
            }
            else -> {
                PersistentNotificationRow(visibility, lambda)
            }
        }
    }
}
