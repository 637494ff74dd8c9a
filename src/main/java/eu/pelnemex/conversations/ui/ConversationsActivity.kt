package eu.pelnemex.conversations.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

import eu.pelnemex.conversations.binu.ui.BinuLauncherFragment
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.interfaces.OnConversationSelected
import eu.pelnemex.conversations.ui.nav.BottomNavState
import eu.pelnemex.conversations.ui.nav.BottomNavTab
import eu.pelnemex.conversations.ui.nav.MoyaBottomNavBar
import eu.pelnemex.conversations.ui.nav.NavigationParameters
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

import nu.bi.moya.R

/**
 * The main screen: R.id.main_fragment shows the tab chosen in the bottom navigation (Chats,
 * Discover, Profile), or an opened chat.
 */
open class ConversationsActivity : XmppActivity(), OnConversationSelected, XmppConnectionService.OnConversationUpdate {

    private val navState = mutableStateOf(BottomNavState(BottomNavTab.CHAT, null))
    var bottomNavView: View? = null

    val bottomNavState: BottomNavState
        get() = navState.value

    fun setBottomNavState(state: BottomNavState) {
        navState.value = state
        bottomNavView?.visibility = if (state.visible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversations)
        val dark = ThemeHelper.isDarkMode(this)
        bottomNavView = findViewById<ComposeView>(R.id.activity_bottomnav).apply {
            setContent {
                MoyaTheme(dark, ProfileFontSize.Small) {
                    MoyaBottomNavBar(navState.value, ::onTabSelected, {})
                }
            }
        }
        if (savedInstanceState == null) {
            showTab(BottomNavTab.CHAT)
        }
    }

    fun onTabSelected(tab: BottomNavTab) {
        if (tab != bottomNavState.selectedTab || supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
            showTab(tab)
        }
    }

    private fun showTab(tab: BottomNavTab) {
        setBottomNavState(bottomNavState.copy(selectedTab = tab))
        // Discover (binu.ui.BinuLauncherFragment) and Profile (MyProfileFragment) are shown here
        // once their issues bring them into the build; until then their tabs stay empty.
        val fragment: Fragment = when (tab) {
            BottomNavTab.CHAT -> ConversationsOverviewFragment()
            BottomNavTab.DISCOVER -> BinuLauncherFragment()
            else -> Fragment()
        }
        supportFragmentManager.commit { replace(R.id.main_fragment, fragment) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (xmppConnectionServiceBound) {
            processViewIntent()
        }
    }

    /** Opens the conversation that switchToConversation put in the intent. */
    private fun processViewIntent() {
        val uuid = intent?.takeIf { it.action == ACTION_VIEW_CONVERSATION }
            ?.getStringExtra(EXTRA_CONVERSATION) ?: return
        intent.action = null
        xmppConnectionService.conversations.firstOrNull { it.uuid == uuid }
            ?.let { onConversationSelected(it) }
    }

    override fun onConversationSelected(conversation: Conversation) {
        openConversation(conversation, null)
    }

    /**
     * Shows [conversation] in R.id.main_fragment. The chat screen (ConversationFragment.reInit)
     * comes with its issue.
     */
    open fun openConversation(conversation: Conversation, parameters: NavigationParameters?) {
    }

    override fun refreshUiReal() {
        (supportFragmentManager.findFragmentById(R.id.main_fragment) as? XmppFragment)?.refresh()
    }

    override fun onConversationUpdate() {
        runOnUiThread { refreshUiReal() }
    }

    override fun onStop() {
        xmppConnectionService?.removeOnConversationListChangedListener(this)
        super.onStop()
    }

    override fun onBackendConnected() {
        xmppConnectionService.setOnConversationListChangedListener(this)
        (supportFragmentManager.findFragmentById(R.id.main_fragment) as? XmppFragment)?.onBackendConnected()
        refreshUiReal()
        processViewIntent()
    }

    companion object {
        const val ACTION_VIEW_CONVERSATION = "eu.pelnemex.conversations.action.VIEW"
        const val EXTRA_CONVERSATION = "conversationUuid"

        @JvmStatic
        fun get(activity: Activity?): ConversationsActivity? = activity as? ConversationsActivity
    }
}
