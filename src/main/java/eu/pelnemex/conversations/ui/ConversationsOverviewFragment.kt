/*
 * Shows the conversations list as a Compose screen inside a fragment, driven by a view model whose
 * repository reaches the connection service and notification manager through the host activity.
 * onAttach stores the host, onCreateView builds the view model and selects the starting tab, and
 * onDetach clears the host. The screen collects the view model's state flows and sends each user
 * action either to the view model or to a method on this fragment. onStart, onResume and refresh
 * reload the data where possible and keep the host's bottom navigation shown and its enabled flag
 * in step with the first account.
 */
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
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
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

    /**
     * Stays null until onCreateView runs, so refresh must tolerate calls before the view exists.
     */
    var viewModel: ConversationsListViewModel? = null

    /**
     * Backed by Compose state, so writing it recomposes the CreateConferenceDialog below; the
     * dialog's dismiss and create callbacks both set it back to null.
     */
    var createConferenceState: CreateConferenceDialogState? by mutableStateOf(null)

    override val moyaKey: String = "moya.chat"
    override fun minSessionSeconds(): Int = 3
    override fun fineTracking(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast yields null for any other host type, and error then throws
        // IllegalStateException, so a wrong host fails at attach time rather than later in
        // onCreateView.
        hostActivity = context as? XmppActivity
            ?: error("Host activity must be XmppActivity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Throws if the fragment is not attached, because hostActivity is set only in onAttach and
        // cleared in onDetach.
        val host = requireNotNull(hostActivity)
        // Both providers are lambdas, so the repository reads the host's current
        // xmppConnectionService and notification service on each call instead of keeping values
        // captured at view creation; the safe cast gives null rather than throwing if the service
        // has another type.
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
        // Scoped to this fragment, so a recreated view reuses the existing view model; the
        // factory, and with it this repository, is only used when no instance exists yet.
        val vm = ViewModelProvider(this, factory)[ConversationsListViewModel::class.java]
        viewModel = vm
        // A missing arguments bundle or a missing "tab" key both fall back to position 0.
        val defaultTab =
            ConversationsTab.fromPosition(
                arguments?.getInt("tab", 0) ?: 0,
            )
        // Runs on every view creation, so a recreated view selects the argument's tab again.
        vm.onTabSelected(defaultTab)

        return ComposeView(host).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so the Compose
            // content ends with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Collection is tied to the lifecycle, so the flows are not collected while the
                // lifecycle is below STARTED.
                val state by vm.uiState.collectAsStateWithLifecycle()
                val menu by vm.menuState.collectAsStateWithLifecycle()
                val muteDialog by vm.muteDialogState.collectAsStateWithLifecycle()
                val clearHistoryDialog by vm.clearHistoryDialogState.collectAsStateWithLifecycle()
                val destroyDialog by vm.destroyDialogState.collectAsStateWithLifecycle()
                // Remembered per host so the same lambda survives recomposition; it reads
                // hostActivity when it is called, so once onDetach has run, or while the service
                // is null, it returns null instead of an avatar.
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
                // Writes the view model's menu state directly, marking the given conversation's
                // menu as Visible.
                val onShowContextMenu =
                    remember(vm, host) {
                        { conversation: Conversation ->
                            vm._menuState.value = ConversationMenuState.Visible(conversation)
                        }
                    }
                // Each callback object names the method it targets, either on vm or on this
                // fragment, with the string argument; tab selection alone is passed as a plain
                // method reference.
                ConversationsOverviewScreen(
                    uiState = state,
                    menuState = menu,
                    muteDialogState = muteDialog,
                    clearHistoryDialogState = clearHistoryDialog,
                    destroyDialogState = destroyDialog,
                    avatarLoader = avatarLoader,
                    onConversationClicked = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x3x1(1, this@ConversationsOverviewFragment, ConversationsOverviewFragment::class.java, "onConversationClicked", "", 0, 0),
                    onTabSelected = vm::onTabSelected,
                    onConversationLongPressed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x4x1(1, vm, ConversationsListViewModel::class.java, "onConversationLongPressed", "", 0, 0),
                    onMenuDismissed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x5x1(0, vm, ConversationsListViewModel::class.java, "dismissMenu", "", 0, 0),
                    onArchiveSelected = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x6x1(1, vm, ConversationsListViewModel::class.java, "onArchiveSelected", "", 0, 0),
                    onDeleteSelected = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x7x1(1, vm, ConversationsListViewModel::class.java, "onDeleteSelected", "", 0, 0),
                    onMuteSelected = ConversationMuteDialogFunction(1, vm, ConversationsListViewModel::class.java, "onMuteSelected", "", 0, 0),
                    onUnmuteSelected = ConversationUnmuteFunction(1, vm, ConversationsListViewModel::class.java, "onUnmuteSelected", "", 0, 0),
                    onMuteDialogDismissed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x10x1(0, vm, ConversationsListViewModel::class.java, "dismissMuteDialog", "", 0, 0),
                    onMuteDurationConfirmed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x11x1(2, vm, ConversationsListViewModel::class.java, "applyMuteDuration", "", 0, 0),
                    onClearHistoryDialogDismissed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x12x1(0, vm, ConversationsListViewModel::class.java, "dismissClearHistoryDialog", "", 0, 0),
                    onClearHistoryConfirmed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x13x1(2, vm, ConversationsListViewModel::class.java, "confirmClearHistory", "", 0, 0),
                    onDestroyDialogDismissed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x14x1(0, vm, ConversationsListViewModel::class.java, "dismissDestroyDialog", "", 0, 0),
                    onDestroyConfirmed = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x15x1(1, vm, ConversationsListViewModel::class.java, "confirmDestroy", "", 0, 0),
                    onStartChat = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x16x1(0, this@ConversationsOverviewFragment, ConversationsOverviewFragment::class.java, "onStartChatClicked", "", 0, 0),
                    onRequestNotificationPermission = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x17x1(1, this@ConversationsOverviewFragment, ConversationsOverviewFragment::class.java, "onEnableNotificationsClicked", "", 0, 0),
                    onSearch = ConversationsOverviewFragmentOnCreateViewClosure1x1x1x18x1(0, this@ConversationsOverviewFragment, ConversationsOverviewFragment::class.java, "onSearchClicked", "", 0, 0),
                    onShowContextMenu = onShowContextMenu,
                )
                // On confirm the dialog state is cleared first, then the account, subject,
                // readOnly and publicGroup values are passed to EmailDetailActivityLambda6, built
                // with this fragment and 2.
                CreateConferenceDialog(
                    state = createConferenceState,
                    onDismiss = { createConferenceState = null },
                    onCreateConference = { account, subject, readOnly, publicGroup ->
                        createConferenceState = null
                        EmailDetailActivityLambda6(this@ConversationsOverviewFragment, 2).invoke(account, subject, readOnly, publicGroup)
                    },
                )
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops avatarLoader and refreshBottomNavVisibility from reaching
        // the detached activity; both check for null.
        hostActivity = null
    }

    override fun onResume() {
        super.onResume()
        // Repeats the bottom navigation update on resume, since the account option it depends on
        // may change while the fragment stays started.
        refreshBottomNavVisibility()
    }

    override fun onStart() {
        super.onStart()
        refreshBottomNavVisibility()
        // refresh updates the bottom navigation again as well, so onStart applies it twice; the
        // second pass uses the same inputs.
        refresh()
    }

    override fun refresh() {
        val vm = viewModel
        // Before onCreateView the view model is null, so only the bottom navigation is updated.
        if (vm != null) {
            vm.refresh()
        }
        refreshBottomNavVisibility()
    }

    fun refreshBottomNavVisibility() {
        // Returns without changes when the fragment is not attached.
        val host = hostActivity ?: return
        // The safe call skips this step if the host layout has no view with that id.
        host.findViewById<View?>(R.id.activity_bottomnav)?.visibility = View.VISIBLE
        if (host is ConversationsActivity) {
            val account = AccountUtils.getFirst(host.xmppConnectionService)
            // Navigation is enabled when there is no first account or when option 9 is not set on
            // it; for example, an account with option 9 set gives enable = false.
            val enable = account == null || !account.isOptionSet(9)
            val current = host.bottomNavState
            // Calls the setter only when the enabled flag actually changes, and copy keeps the
            // other fields of the current state unchanged.
            if (enable != current.enabled) {
                host.setBottomNavState(current.copy(enabled = enable))
            }
        }
    }
}
