/*
 * Shows a Compose screen of reported users for the conversation whose key arrives in the launching
 * intent, and closes at once if that key is absent. onCreate builds a repository over the XMPP
 * connection service, gets the view model through a factory and hands it to the screen. The view
 * model is started only when the backend connects. One-off events from the view model become
 * toasts while the screen is composed.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.reported.OlympusReportedUsersRepository
import eu.pelnemex.conversations.ui.reported.ReportedUsersScreen
import eu.pelnemex.conversations.ui.reported.ReportedUsersViewModel
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

class ReportedUsersActivity : XmppActivity() {
    /**
     * Null until onCreate builds it.
     */
    private var viewModel: ReportedUsersViewModel? = null

    override fun refreshUiReal() {
    }

    /**
     * If this runs before onCreate has created the view model, the safe call skips the start.
     */
    override fun onBackendConnected() {
        viewModel?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        val convoKey = intent?.getStringExtra("convoKey")
        // Without a conversation key there is nothing to load, so the activity ends before any
        // content is set.
        if (convoKey == null) {
            finish()
            return
        }

        // The service is passed as a lambda, so it is read each time the repository calls it
        // rather than captured now.
        val olympusReportedUsersRepository =
            OlympusReportedUsersRepository(
                { xmppConnectionService },
                convoKey,
                resources.getDimensionPixelSize(R.dimen.publish_avatar_size)
            )
        val reportedViewModelFactory =
            ReportedUsersViewModel.Factory(olympusReportedUsersRepository)
        // ViewModelProvider returns the instance already held in this store when there is one, so
        // a configuration change reuses that view model instead of building one with this new
        // repository.
        val viewModelProvider = ViewModelProvider(
            viewModelStore,
            reportedViewModelFactory,
            defaultViewModelCreationExtras
        )[ReportedUsersViewModel::class]
        viewModel = viewModelProvider
        val isDarkMode = ThemeHelper.isDarkMode(
            this@ReportedUsersActivity,
            null,
            null,
        )
        // Theme and font size are read once here and passed in as values, so later changes apply
        // only when the activity is recreated.
        val preferences = getDefaultSharedPreferences(this@ReportedUsersActivity)
        val fontSize = ProfilePreferences.readFontSize(preferences, getResources())

        setContent {
            MoyaTheme(isDarkMode, fontSize) {
                // Show one-off events emitted by the view model
                LaunchedEffect(viewModelProvider) {
                    viewModelProvider.events.collect { event ->
                        when (event) {
                            is ReportedUsersViewModel.Event.ShowToast -> {
                                Toast.makeText(
                                    this@ReportedUsersActivity,
                                    event.messageResId,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
                ProvideAvatarSize {
                    ReportedUsersScreen(
                        viewModel = viewModelProvider,
                        onBan = viewModelProvider::ban,
                        onBackClick = {
                            finish()
                        },
                    )
                }
            }
        }
    }

    companion object
}
