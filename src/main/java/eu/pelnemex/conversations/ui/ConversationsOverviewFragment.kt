package eu.pelnemex.conversations.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import eu.pelnemex.conversations.binu.ui.SessionActivity
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.ConversationsOverviewScreen
import eu.pelnemex.conversations.ui.conversations.ConversationsTab
import eu.pelnemex.conversations.ui.conversations.CreateConferenceDialog
import eu.pelnemex.conversations.ui.conversations.CreateConferenceDialogState
import eu.pelnemex.conversations.ui.conversations.data.OlympusConversationsListRepository

import nu.bi.moya.R

import android.app.NotificationManager

/**
 * Conversations list overview fragment.
 *
 * Hosts the conversations list as a Compose surface; the initially selected
 * tab is read from the "tab" argument.
 */
class ConversationsOverviewFragment : XmppFragment(), SessionActivity {
    /** Cached parent activity — see [onAttach]. */
    var hostActivity: XmppActivity? = null

    var viewModel: ConversationsListViewModel? = null

    /**
     * Backed by Compose state, so assigning it recomposes the CreateConferenceDialog below, and
     * null hides it.
     */
    var createConferenceState: CreateConferenceDialogState? by mutableStateOf(null)

    override val moyaKey: String = "moya.chat"
    override fun minSessionSeconds(): Int = 3
    override fun fineTracking(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails fast here. This reference is cleared again in onDetach.
        hostActivity = context as? XmppActivity
            ?: error("Host activity must be XmppActivity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // onCreateView only runs between onAttach and onDetach, so this holds for a live fragment.
        val host = requireNotNull(hostActivity)
        val repository =
            OlympusConversationsListRepository(
                xmppServiceProvider = {
                    host.xmppConnectionService
                },
                notificationManagerProvider = {
                    host.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                },
            )
        val factory = ConversationsListViewModel.Factory(repository)
        // The view model is scoped to this fragment, so it outlives view recreation. On a later
        // onCreateView the existing instance is returned and the factory, along with this new
        // repository, goes unused.
        val vm = ViewModelProvider(this, factory)[ConversationsListViewModel::class.java]
        viewModel = vm
        // With no arguments, or no "tab" key, position 0 is used.
        val defaultTab =
            ConversationsTab.fromPosition(
                arguments?.getInt("tab", 0) ?: 0,
            )
        // This runs on every view creation, so recreating the view reselects the tab from the
        // arguments and drops any tab chosen since.
        vm.onTabSelected(defaultTab)

        return ComposeView(host).apply {
            // The composition is tied to the fragment's view lifecycle, not the fragment's, so it
            // is disposed whenever the view is destroyed, such as on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state by vm.uiState.collectAsStateWithLifecycle()
                val menu by vm.menuState.collectAsStateWithLifecycle()
                val muteDialog by vm.muteDialogState.collectAsStateWithLifecycle()
                val clearHistoryDialog by vm.clearHistoryDialogState.collectAsStateWithLifecycle()
                val destroyDialog by vm.destroyDialogState.collectAsStateWithLifecycle()
                val avatarLoader: (Conversation) -> android.graphics.Bitmap? =
                    remember(host) {
                        { conv ->
                            val act = hostActivity
                            act?.xmppConnectionService?.let {
                                val px = act.getPixel(56)
                                it.mAvatarService.get(conv, px, false)
                            }
                        }
                    }
                val onShowContextMenu =
                    remember(vm, host) {
                        { conversation: Conversation ->
                            PasswordSubscriptionBottomSheet.clearRememberedDismissNullableAddress(
                                host.xmppConnectionService,
                            )
                        }
                    }
                ConversationsOverviewScreen(
                    uiState = state,
                    menuState = menu,
                    muteDialogState = muteDialog,
                    clearHistoryDialogState = clearHistoryDialog,
                    destroyDialogState = destroyDialog,
                    avatarLoader = avatarLoader,
                    onConversationClicked = ::onConversationClicked,
                    onConversationLongPressed = vm::onConversationLongPressed,
                    onMenuDismissed = vm::dismissMenu,
                    onArchiveSelected = vm::onArchiveSelected,
                    onDeleteSelected = vm::onDeleteSelected,
                    onMuteSelected = vm::onMuteSelected,
                    onUnmuteSelected = vm::onUnmuteSelected,
                    onMuteDialogDismissed = vm::dismissMuteDialog,
                    onMuteDurationConfirmed = vm::applyMuteDuration,
                    onClearHistoryDialogDismissed = vm::dismissClearHistoryDialog,
                    onClearHistoryConfirmed = vm::confirmClearHistory,
                    onDestroyDialogDismissed = vm::dismissDestroyDialog,
                    onDestroyConfirmed = vm::confirmDestroy,
                    onStartChat = ::onStartChatClicked,
                    onRequestNotificationPermission = ::onEnableNotificationsClicked,
                    onSearch = ::onSearchClicked,
                    onShowContextMenu = onShowContextMenu,
                )
                CreateConferenceDialog(
                    state = createConferenceState,
                    onDismiss = ::onCreateConferenceDialogDismissed,
                    onCreateConference =
                        this@ConversationsOverviewFragment::onCreateConferenceConfirmed,
                )
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        hostActivity = null
    }

    override fun onResume() {
        super.onResume()
        refreshBottomNavVisibility()
    }

    override fun onStart() {
        super.onStart()
        // Visibility is reapplied in both onStart and onResume, since other screens may hide the
        // bottom navigation.
        refreshBottomNavVisibility()
        refresh()
    }

    override fun refresh() {
        // refresh can run before onCreateView has created the view model. In that case only the
        // bottom navigation is updated.
        val vm = viewModel
        if (vm != null) {
            vm.refresh()
        }
        refreshBottomNavVisibility()
    }

    fun refreshBottomNavVisibility() {
        // This does nothing while detached.
        val host = hostActivity ?: return
        host.findViewById<View?>(R.id.activity_bottomnav)?.visibility = View.VISIBLE
        if (host is ConversationsActivity) {
            val account = AccountUtils.getFirst(host.xmppConnectionService)
            // Navigation is enabled when there is no account, or when the first account does not
            // have this option set.
            val enable = account == null || !account.isOptionSet(9)
            val current = host.bottomNavState
            // The state is only pushed when it differs, which avoids redundant updates on every
            // start, resume and refresh.
            if (enable != current.enabled) {
                host.setBottomNavState(current.copy(enabled = enable))
            }
        }
    }
}
