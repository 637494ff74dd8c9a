/*
 * Sign-up step inside SignUpScaffold with "allow" as the continue label. It shows a heading, then
 * the battery explanation while optimisation is on, then a button to the notification settings
 * when needed.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

/** Sign-up step 5: lift battery optimisation (onDisable) and check the persistent notification's channel. */
@Composable
fun EnableBackgroundScreen(
    batteryOptimizing: Boolean,
    notificationsDisabled: Boolean,
    showPersistentNotification: Boolean,
    onConfigureNotification: () -> Unit,
    onNext: () -> Unit,
    onDisable: () -> Unit,
) {
    // Compared with PhoneNumberScreen's call, onNext sits where that call passes onBack, and
    // onDisable sits where it passes onNext.
    SignUpScaffold(5, onNext, onDisable, continueLabelRes = R.string.allow) {
        Text(stringResource(R.string.stay_connected), style = SignUpHeader1Style, color = MaterialTheme.colorScheme.onBackground)
        Spacer(Modifier.height(16.dp))
        if (batteryOptimizing) {
            Text(stringResource(R.string.battery_optimizations_enabled_explained), style = SignUpNormalTextStyle, color = MaterialTheme.colorScheme.onBackground)
        }
        // The button shows when notifications are off or the persistent notification is hidden;
        // when neither holds, it is left out.
        if (notificationsDisabled || !showPersistentNotification) {
            TextButton(onClick = onConfigureNotification) { Text(stringResource(R.string.persistent_notification)) }
        }
    }
}
