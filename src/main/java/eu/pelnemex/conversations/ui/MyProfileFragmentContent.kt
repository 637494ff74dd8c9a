/*
 * Builds the Compose UI of the profile screen, choosing by id what to draw: id 0 draws
 * ProfileScreen with its backup dialogs, id 1 the marketing preferences page and any other id the
 * debug options page. The id-0 content passes the other two as slots by making new instances with
 * ids 1 and 2. It wires dialog buttons as MyProfileFragmentAction calls on the same fragment.
 * Those actions set and clear the fragment flags that decide here which dialog is shown.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider

import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.debug.ui.compose.DebugOptionsRoute
import eu.pelnemex.conversations.debug.viewmodel.DebugServiceProvider
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.ui.profile.ProfileCallbacks
import eu.pelnemex.conversations.ui.profile.ProfileScreen
import eu.pelnemex.conversations.ui.profile.backup.CreateBackupDialog
import eu.pelnemex.conversations.ui.profile.backup.RestoreBackupDialog
import eu.pelnemex.conversations.ui.profile.marketing.MarketingPreferencesRoute
import eu.pelnemex.conversations.ui.profile.marketing.MarketingPreferencesUnavailableScreen
import eu.pelnemex.conversations.ui.profile.marketing.MarketingPreferencesViewModel

/**
 * Composable parts of the profile screen, selected by [id]:
 * 0 the profile screen with its backup dialogs, 1 marketing preferences, else debug options.
 */
class MyProfileFragmentContent(
    @JvmField val fragment: MyProfileFragment,
    @JvmField val callbacks: ProfileCallbacks,
    private val id: Int
) {

    /**
     * Must run in a composable scope; each composition reads the fragment's current fields to
     * decide what is drawn.
     */
    @Composable
    fun Content() {
        when (id) {
            0 -> {
                // The last two arguments are slot lambdas: id 1 gives marketing preferences, and
                // id 2 falls to the else branch, the debug options page.
                ProfileScreen(
                    fragment.uiState,
                    callbacks,
                    Modifier,
                    { MyProfileFragmentContent(fragment, callbacks, 1).Content() },
                    { MyProfileFragmentContent(fragment, callbacks, 2).Content() }
                )
                if (fragment.showCreateBackupDialog) {
                    // Dismiss runs action 1, which clears the flag; remember keyed on the fragment
                    // keeps one MyProfileFragmentArgAction across recompositions and makes a new
                    // one only for a different fragment.
                    CreateBackupDialog(
                        { MyProfileFragmentAction(fragment, 1).invoke() },
                        remember(fragment) { MyProfileFragmentArgAction(fragment, 1) }
                    )
                }
                if (fragment.showRestoreBackupDialog) {
                    val restoreDialogBackupFile = fragment.restoreDialogBackupFile
                    // Drawn only when a file is set as well as the flag; the two lambdas run
                    // action 2, which dismisses, and action 3, which dismisses and opens the file
                    // picker again.
                    if (restoreDialogBackupFile != null) {
                        RestoreBackupDialog(
                            restoreDialogBackupFile,
                            { MyProfileFragmentAction(fragment, 2).invoke() },
                            { MyProfileFragmentAction(fragment, 3).invoke() },
                            remember(fragment) { MyProfileFragmentBiAction(fragment, 2) }
                        )
                    }
                }
            }
            1 -> {
                // A missing or unauthorized account, or one without a jid, leaves the view model
                // null and shows the unavailable screen.
                val activeAccount = fragment.account
                    ?.takeIf { !Account.isUnAuthorizedForAPICalls(it) }
                val jid = activeAccount?.jid?.asBareJid()?.toString()
                val viewModel = if (activeAccount != null && jid != null) {
                    val credentials = AccountUtils.credentials(activeAccount)
                    // one view model per account and credentials
                    val key = "marketing-preferences:$jid:${credentials.hashCode()}"
                    val factory = MarketingPreferencesViewModel.Factory(credentials)
                    // With the fragment as owner, the same jid and credentials pair reuses the
                    // stored view model, while another account or changed credentials gives a new
                    // key and so a new instance.
                    ViewModelProvider.create(fragment, factory)[key, MarketingPreferencesViewModel::class]
                } else {
                    null
                }
                if (viewModel == null) {
                    MarketingPreferencesUnavailableScreen(
                        { callbacks.onNavigateBack() },
                        Modifier
                    )
                } else {
                    MarketingPreferencesRoute(
                        viewModel,
                        { callbacks.onNavigateBack() },
                        Modifier
                    )
                }
            }
            else -> {
                // The cast gives null when the fragment is not a DebugServiceProvider; the last
                // lambda runs action 18, which goes back, updates navigation and refreshes.
                DebugOptionsRoute(
                    fragment as? DebugServiceProvider,
                    { callbacks.onNavigateBack() },
                    { MyProfileFragmentAction(fragment, 18).invoke() }
                )
            }
        }
    }
}
