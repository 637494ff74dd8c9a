/*
 * Composables for the marketing preferences page, driven by the view model's uiState flow. The
 * route picks one of three bodies: a spinner while loading, an error card when loading failed with
 * nothing to show, or a card of switches whose changes go back through onToggle. An error that
 * arrives while toggles are present does not replace them; instead a status card is added beneath
 * the switches. MarketingStatusCard is shared by the error and unavailable states.
 */
package eu.pelnemex.conversations.ui.profile.marketing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import eu.pelnemex.conversations.ui.profile.ListItemDivider
import eu.pelnemex.conversations.ui.profile.ProfilePage
import eu.pelnemex.conversations.ui.profile.ProfileSectionCard
import eu.pelnemex.conversations.ui.profile.ProfileSwitchRow
import nu.bi.moya.R

/** The marketing and data-sharing preferences: one switch each, loaded from and saved to Olympus by [viewModel]. */
@Composable
fun MarketingPreferencesRoute(viewModel: MarketingPreferencesViewModel, onNavigateBack: () -> Unit, modifier: Modifier = Modifier) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // emitted in the background is picked up when the screen returns.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    ProfilePage(stringResource(R.string.profile_marketing_title), onNavigateBack, modifier) {
        // Branch order matters. While isLoading is true, the spinner replaces both the error card
        // and the switches, and only the lower notice at the end can still appear.
        when {
            state.isLoading -> CircularProgressIndicator(Modifier.padding(24.dp))
            // The full error card appears only when there are no toggles. With an empty list and
            // no error, the else branch draws an empty section card.
            state.hasError && state.toggles.isEmpty() -> MarketingStatusCard(
                stringResource(R.string.profile_marketing_error_title),
                stringResource(R.string.profile_marketing_error_body),
            )
            else -> ProfileSectionCard {
                state.toggles.forEachIndexed { index, toggle ->
                    if (index > 0) ListItemDivider()
                    // The switch holds no local value. The new checked value goes to onToggle with
                    // the toggle's key, and the row shows whatever the next state reports.
                    ProfileSwitchRow(
                        stringResource(toggle.titleRes),
                        toggle.isChecked,
                        { viewModel.onToggle(toggle.key, it) },
                        summary = stringResource(toggle.descriptionRes),
                    )
                }
            }
        }
        // This is the complement of the hasError-and-empty case above: the loaded switches stay on
        // screen and the error is shown below them.
        if (state.hasError && state.toggles.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            MarketingStatusCard(stringResource(R.string.profile_marketing_error_title), stringResource(R.string.profile_marketing_error_body))
        }
    }
}

/** Shown in place of the preferences when there is no account allowed to call the backend. */
@Composable
fun MarketingPreferencesUnavailableScreen(onNavigateBack: () -> Unit, modifier: Modifier = Modifier) {
    ProfilePage(stringResource(R.string.profile_marketing_title), onNavigateBack, modifier) {
        MarketingStatusCard(stringResource(R.string.profile_marketing_unavailable_title), stringResource(R.string.profile_marketing_unavailable_body))
    }
}

/**
 * A title over a muted body inside a section card, used for both the failure and the unavailable
 * messages.
 */
@Composable
fun MarketingStatusCard(title: String, body: String) {
    ProfileSectionCard {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(body, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
