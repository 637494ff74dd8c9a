/*
 * Shows a setup screen that asks the user to let the app run in the background, by exempting it
 * from battery optimization and checking the foreground notification channel. onCreate reads both
 * settings once, and if neither flag is set it forwards straight to ConversationsActivity with
 * EXTRA_NEW_INSTALL_RESTORE. Otherwise it renders EnableBackgroundScreen in Compose. The two
 * activity-result launchers are registered as fields, which the AndroidX API requires to happen
 * before the activity is started, and their callbacks feed back into the flow: the settings
 * launcher updates showPersistentNotification, and the battery launcher ends the screen. Every
 * exit path starts the next activity and then finishes this one.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import eu.pelnemex.conversations.services.NotificationService
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.signup.EnableBackgroundScreen
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.ui.util.ForegroundNotificationChannel
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

class EnableBackgroundActivity : XmppActivity() {

    companion object {
        const val EXTRA_NEW_INSTALL_RESTORE = "newInstallRestore"
    }

    // ActivityResult from the battery optimization request
    private val batteryOptLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Proceed to conversations regardless of the result.
            val it = Intent(this, ConversationsActivity::class.java)
                .putExtra(EXTRA_NEW_INSTALL_RESTORE, true)
            startActivity(it)
            finish()
            // Runs after finish() has been requested; the safe call makes it a no-op while no
            // service is bound.
            xmppConnectionService?.toggleForegroundService(false)
        }

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val v = ForegroundNotificationChannel.currentImportance(this)
            val vis =
                when {
                    // Example: an importance of 0 falls to Hidden, so showPersistentNotification
                    // becomes false; null means the importance could not be read and maps to
                    // Unsupported.
                    v == null -> ForegroundNotificationChannel.Visibility.Unsupported
                    v > 0 -> ForegroundNotificationChannel.Visibility.Visible
                    else -> ForegroundNotificationChannel.Visibility.Hidden
                }
            showPersistentNotification = vis == ForegroundNotificationChannel.Visibility.Visible
        }

    /**
     * Compose state, so a change made by the settings callback recomposes EnableBackgroundScreen;
     * it stays true until the settings screen returns.
     */
    private var showPersistentNotification: Boolean by mutableStateOf(true)

    /**
     * Nothing is done on backend connection, because this screen reads only local system settings.
     */
    override fun onBackendConnected() {
    }

    override fun refreshUiReal() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skip this screen when there is nothing to change.
        val initialBatteryOptimizationsRestricted = isOptimizingBattery()
        val initialNotificationDisabled =
            ForegroundNotificationChannel
                .currentImportance(this)
                ?.let { NotificationManagerCompat.from(this).areNotificationsEnabled() && it > 0 }
                ?: false
        // The theme is fixed at creation and is not re-read later.
        val dark = ThemeHelper.isDarkMode(this, null, null)
        if (!initialBatteryOptimizationsRestricted && !initialNotificationDisabled) {
            startActivity(
                Intent(this, ConversationsActivity::class.java)
                    .putExtra(EXTRA_NEW_INSTALL_RESTORE, true)
            )
            finish()
            return
        } else {
            // Both initial flags are captured once here; only showPersistentNotification can
            // change while the screen is shown.
            setContent {
                MoyaTheme(
                    dark = dark,
                    fontSize = ProfileFontSize.Small,
                ) {
                    EnableBackgroundScreen(
                        batteryOptimizing = initialBatteryOptimizationsRestricted,
                        notificationsDisabled = initialNotificationDisabled,
                        showPersistentNotification = showPersistentNotification,
                        onConfigureNotification = {
                            settingsLauncher.launch(Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, packageName).putExtra(Settings.EXTRA_CHANNEL_ID, NotificationService.FOREGROUND_CHANNEL))
                        },
                        onNext = {
                            val intent = Intent(this, SignUpProfileDetails::class.java)
                            startActivity(intent)
                            finish()
                        },
                        onDisable = {
                            if (isOptimizingBattery()) {
                                // isOptimizingBattery() is checked again at click time rather than
                                // reusing the initial flag, since the user may have changed the
                                // setting in the meantime.
                                val intent =
                                    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                                        .apply {
                                            // The request must name this app's package as a
                                            // package: URI.
                                            data = "package:${packageName}".toUri()
                                        }
                                // launch throws ActivityNotFoundException when no activity handles
                                // the request; the catch shows a toast and still moves on, so the
                                // user is not stuck on this screen.
                                try {
                                    batteryOptLauncher.launch(intent)
                                } catch (e: ActivityNotFoundException) {
                                    Toast.makeText(
                                        this,
                                        R.string.device_does_not_support_battery_op,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    val it = Intent(this, ConversationsActivity::class.java)
                                        .putExtra(EXTRA_NEW_INSTALL_RESTORE, true)
                                    startActivity(it)
                                    finish()
                                }
                            } else {
                                // If the app is already exempt, no system dialog is needed, so the
                                // flow goes straight to conversations.
                                val it = Intent(this, ConversationsActivity::class.java)
                                    .putExtra(EXTRA_NEW_INSTALL_RESTORE, true)
                                startActivity(it)
                                finish()
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Returns false to the base class's window-insets hook for this screen.
     */
    override fun shouldApplyWindowInsets(): Boolean {
        return false
    }
}
