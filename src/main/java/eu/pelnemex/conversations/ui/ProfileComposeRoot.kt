package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.profile.ProfilePictureCompression
import eu.pelnemex.conversations.ui.profile.ProfileRoute
import eu.pelnemex.conversations.ui.profile.ProfileThemeMode
import eu.pelnemex.conversations.ui.profile.ProfileUiState
import eu.pelnemex.conversations.ui.profile.ProfileVideoCompression
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

/**
 * The profile tab's content: the page of [uiState]'s route, in the theme and text size chosen
 * there. The pages of ui/profile come in with the profile's issues; until then the home page
 * shows the account's header.
 */
@Composable
fun ProfileComposeRoot(
    uiState: ProfileUiState,
    onSelectRoute: (ProfileRoute) -> Unit,
    onNavigateBack: () -> Unit,
    onRequestLocationPermission: () -> Unit,
    onOpenBatterySettings: () -> Unit,
    onOpenRingtoneSettings: () -> Unit,
    onToggleQuietHours: () -> Unit,
    onSelectPictureCompression: (ProfilePictureCompression) -> Unit,
    onSelectVideoCompression: (ProfileVideoCompression) -> Unit,
    onSelectTheme: (ProfileThemeMode) -> Unit,
    onSelectFontSize: (ProfileFontSize) -> Unit,
) {
    MoyaTheme(ThemeHelper.isDarkMode(LocalContext.current, theme = uiState.themeMode.rawValue), uiState.fontSize) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.padding(20.dp)) {
                val identity = uiState.identity
                Text(identity.displayName, style = MaterialTheme.typography.titleLarge)
                Text(identity.phoneNumber, style = MaterialTheme.typography.bodyMedium)
                if (identity.statusMessage.isNotEmpty()) Text(identity.statusMessage)
            }
        }
    }
}
