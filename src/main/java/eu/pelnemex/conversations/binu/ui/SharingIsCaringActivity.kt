/*
 * Shows a Compose screen themed by ThemeHelper, and finishes itself once a permission request made
 * through permissionsLauncher returns, whatever the user granted.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import eu.pelnemex.conversations.utils.ThemeHelper

class SharingIsCaringActivity : SystemBarsActivity() {
    /**
     * Registered as a field initializer because androidx requires result launchers to be
     * registered before the activity reaches the started state.
     */
    val permissionsLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeHelper.find(this))
        super.onCreate(savedInstanceState)

        val darkMode = ThemeHelper.isDarkMode(this, null, null)
        setContent(content = VerifyActivityLambda0(darkMode, this, 3))
    }

    override fun shouldApplyWindowInsets() = false
}
