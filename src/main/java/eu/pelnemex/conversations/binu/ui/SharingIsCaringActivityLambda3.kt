/*
 * Callback bound to the activity. Selector 0 closes the activity. Any other value requests runtime
 * permissions through the activity's launcher, and the launcher's result then finishes the
 * activity.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Build

class SharingIsCaringActivityLambda3(
    val activity: SharingIsCaringActivity,
    val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> activity.finish()
            else -> {
                val permissions =
                    if (Build.VERSION.SDK_INT >= 33) {
                        arrayOf(
                            "android.permission.READ_CONTACTS",
                            "android.permission.POST_NOTIFICATIONS",
                        )
                    } else {
                        arrayOf(
                            "android.permission.READ_CONTACTS",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                        )
                    }
                activity.permissionsLauncher.launch(permissions)
            }
        }
    }
}
