package eu.pelnemex.conversations.ui

import android.app.Activity
import android.content.Intent
import eu.pelnemex.conversations.binu.util.AccountUtils
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import eu.pelnemex.conversations.binu.ui.BinuLauncherFragment
import eu.pelnemex.conversations.binu.ui.EnableBackgroundActivity
import eu.pelnemex.conversations.binu.ui.LinkUtils
import eu.pelnemex.conversations.binu.ui.SessionFragmentTracking
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.interfaces.OnConversationSelected
import eu.pelnemex.conversations.ui.adapter.AppData
import eu.pelnemex.conversations.ui.adapter.DiscoverAdapter
import eu.pelnemex.conversations.ui.nav.BottomNavState
import eu.pelnemex.conversations.ui.nav.DynamicNavItem
import eu.pelnemex.conversations.ui.nav.BottomNavTab
import eu.pelnemex.conversations.ui.nav.MoyaBottomNavBar
import eu.pelnemex.conversations.ui.nav.NavigationParameters
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

import nu.bi.moya.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

import rocks.xmpp.addr.Jid

/**
 * The main screen: R.id.main_fragment shows the tab chosen in the bottom navigation (Chats,
 * Discover, Profile), or an opened chat.
 */
open class ConversationsActivity : XmppActivity(), OnConversationSelected, XmppConnectionService.OnConversationUpdate {

    /**
     * A Compose state value, so the bar recomposes whenever the state is replaced; it starts on
     * Chats with no extra item.
     */
    private val navState = mutableStateOf(BottomNavState(BottomNavTab.CHAT, null))
    /**
     * Null until onCreate sets up the layout; until then setBottomNavState changes only the state.
     */
    var bottomNavView: View? = null

    val bottomNavState: BottomNavState
        get() = navState.value

    // The tabs and the chat are SessionActivity fragments: their time is tracked from their lifecycle.
    init { supportFragmentManager.registerFragmentLifecycleCallbacks(SessionFragmentTracking, true) }

    fun setBottomNavState(state: BottomNavState) {
        navState.value = state
        // GONE rather than INVISIBLE, so a hidden bar takes no room.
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
        // Only on a fresh start: after recreation the fragment manager restores the shown
        // fragment, and the crash log is not offered again.
        if (savedInstanceState == null) {
            showTab(BottomNavTab.CHAT)
            showCrashLog()
        }
    }

    /** With the debug option "Show crash logs" on, the stack trace of the last crash (stacktrace.txt) is shown to copy. */
    private fun showCrashLog() {
        val trace = File(filesDir, "stacktrace.txt")
        // The dialog needs both the preference, which is false by default, and the file.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("toggle_crash_dialog", false) || !trace.exists()) return
        val text = trace.readText()
        MaterialAlertDialogBuilder(this).setTitle(R.string.moya_has_crashed).setMessage(text)
            .setPositiveButton(R.string.copy, MyProfileActionsLambda0(this, 4, text)).show()
    }

    fun onTabSelected(tab: BottomNavTab) {
        // Re-selecting the current tab does nothing unless something is on the back stack.
        // Otherwise the whole stack is popped first, so back never returns to a chat opened under
        // the previous tab.
        if (tab != bottomNavState.selectedTab || supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
            showTab(tab)
        }
    }

    /**
     * Answer to the Discover backend refusing the account (HTTP 401): the account is removed and the
     * user starts again at the terms screen.
     */
    fun signOut() {
        // Only the first account is deleted; with none, the terms screen still opens and this
        // activity still finishes.
        AccountUtils.getFirst(xmppConnectionService)?.let { xmppConnectionService.deleteAccount(it) }
        startActivity(Intent(this, AcceptTermsActivity::class.java))
        finish()
    }

    /**
     * Marks the tab before replacing the fragment. A new fragment is made each time, so tab
     * screens keep no state across switches. moyaKey reaches only the Discover fragment.
     */
    private fun showTab(tab: BottomNavTab, moyaKey: String? = null) {
        setBottomNavState(bottomNavState.copy(selectedTab = tab))
        val fragment: Fragment = when (tab) {
            BottomNavTab.CHAT -> ConversationsOverviewFragment()
            BottomNavTab.PROFILE -> MyProfileFragment()
            BottomNavTab.DISCOVER -> BinuLauncherFragment().apply { arguments = Bundle().apply { putString("moyaKey", moyaKey) } }
            else -> Fragment()
        }
        supportFragmentManager.commit { replace(R.id.main_fragment, fragment) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The process methods read the activity's intent, so it is replaced first; when the
        // service is unbound, onBackendConnected handles the intent later.
        setIntent(intent)
        if (xmppConnectionServiceBound) {
            processViewIntent()
            processStartIntent(intent)
        }
    }

    /** Opens the conversation that switchToConversation put in the intent. */
    private fun processViewIntent() {
        val uuid = intent?.takeIf { it.action == ACTION_VIEW_CONVERSATION }
            ?.getStringExtra(EXTRA_CONVERSATION) ?: return
        // Clearing the action marks the intent as handled, so a later onBackendConnected does not
        // open the chat again; an unknown UUID opens nothing.
        intent.action = null
        xmppConnectionService.conversations.firstOrNull { it.uuid == uuid }
            ?.let { openConversation(it, NavigationParameters("moya.chat", intent.extras ?: Bundle())) }
    }

    /**
     * A moya:// link (a Discover app's shortcut, a link in a web app's page) opens its wrap, or the Discover tab on
     * the app of its key (once the account is at hand: the feed asks for it); a link without a key leaves the screen
     * as it is. At the end of sign-up (EnableBackgroundActivity.EXTRA_NEW_INSTALL_RESTORE) a backup found on the
     * device is offered for restore. Each is done once.
     */
    private fun processStartIntent(intent: Intent) {
        if (intent.getBooleanExtra(EnableBackgroundActivity.EXTRA_NEW_INSTALL_RESTORE, false)) {
            // Removed before the backup check, so the offer is made at most once per intent, even
            // when no backup exists.
            intent.removeExtra(EnableBackgroundActivity.EXTRA_NEW_INSTALL_RESTORE)
            if (BackupFileUtils.getLatestBackupFile(this) != null) startActivity(Intent(this, ChatBackupActivity::class.java))
        }
        val link = intent.takeIf { it.action == Intent.ACTION_VIEW }?.let { LinkUtils.parseUri(it.data, null) } ?: return
        intent.action = null
        // Both wrap keys start the wrap app, and the local flag is set only for moya.local_wrap;
        // every other key opens the Discover tab with that key.
        if (link.key == "moya.wrap" || link.key == "moya.local_wrap") {
            DiscoverAdapter.startWrapApp(this, link, link.key == "moya.local_wrap", false)
        } else {
            showTab(BottomNavTab.DISCOVER, link.key)
        }
    }

    /**
     * A picker result waiting for the service to be bound; processPendingResult consumes it.
     */
    private var pendingResult: Intent? = null

    /** 13653: the contact chosen for a new chat is opened. 65518: the chosen participants of a new group. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && (requestCode == 13653 || requestCode == 65518)) {
            pendingResult = data
            if (xmppConnectionServiceBound) processPendingResult()
        }
    }

    private fun processPendingResult() {
        val data = pendingResult ?: return
        // Cleared before use, so each result is handled once even if the backend connects again.
        pendingResult = null
        val account = data.getStringExtra("account")?.let { xmppConnectionService.findAccountByJid(Jid.of(it)) }
        val contact = data.getStringExtra("contact")?.let { Jid.of(it) }
        val participants = data.getStringArrayExtra("contacts")
        // A participants array takes precedence and creates an ad hoc group with the given
        // subject, which is empty when absent. Otherwise a chat with the contact is found or
        // created. Without a matching account nothing happens.
        if (account != null && participants != null) {
            val jids = participants.map { Jid.of(it) }
            onConversationSelected(xmppConnectionService.createAdhocConference(account, data.getStringExtra("subject") ?: "", jids))
        } else if (account != null && contact != null) {
            onConversationSelected(xmppConnectionService.findOrCreateConversation(account, contact, false, false, false))
        }
    }

    override fun onConversationSelected(conversation: Conversation) {
        openConversation(conversation, null)
    }

    /** Shows [conversation] in R.id.main_fragment; back returns to the list. */
    open fun openConversation(conversation: Conversation, parameters: NavigationParameters?) {
        // A chat already shown is switched to the new conversation in place and adds no back stack
        // entry, so one back press still returns to the list.
        val shown = ConversationFragment.findConversationFragment(this)
        if (shown != null) {
            shown.reInit(conversation, parameters)
            return
        }
        val fragment = ConversationFragment()
        fragment.reInit(conversation, parameters)
        supportFragmentManager.commit {
            replace(R.id.main_fragment, fragment)
            // Back pops this entry and brings back the tab fragment it replaced;
            // onConversationArchived pops it the same way.
            addToBackStack(null)
        }
    }

    /** Discover's apps arrived: the bottom bar's extra item is the first of them (Discover is its own job). */
    fun onReceivedDiscoverApps(apps: JSONArray, account: Account?) {
        // Only the first app is used; an empty array or a non-object first entry gives null and
        // removes the extra item.
        val app = apps.optJSONObject(0)?.let { AppData(this, it, null) }
        setBottomNavState(bottomNavState.copy(dynamicItem = app?.let { DynamicNavItem(it.mLabel, it.mIconUrl, it) }))
    }

    /** An error fetching Discover's apps takes the extra item away. */
    fun updateDynamicBottomNavItem(error: JSONObject?) {
        // A null error leaves the item unchanged.
        if (error != null) setBottomNavState(bottomNavState.copy(dynamicItem = null))
    }

    /** Opens the details of [contact]. */
    fun switchToContactDetails(contact: Contact) {
        val intent = Intent(this, ContactDetailsActivity::class.java)
        intent.action = "view_contact"
        intent.putExtra("account", contact.account.requireJid().asBareJid().toString())
        intent.putExtra("contact", contact.jid.toString())
        startActivity(intent)
    }

    /** The open chat was archived: back to the chat list. */
    fun onConversationArchived() {
        supportFragmentManager.popBackStack()
    }

    override fun refreshUiReal() {
        (supportFragmentManager.findFragmentById(R.id.main_fragment) as? XmppFragment)?.refresh()
    }

    override fun onConversationUpdate() {
        // Posted with runOnUiThread, so fragments are refreshed on the main thread whichever
        // thread calls this.
        runOnUiThread { refreshUiReal() }
    }

    override fun onStop() {
        // Undoes the registration made in onBackendConnected; the safe call covers a stop before
        // the service is bound.
        xmppConnectionService?.removeOnConversationListChangedListener(this)
        super.onStop()
    }

    /**
     * Registers for list updates first, then lets the shown fragment connect and refreshes it.
     * After that it runs the deferred view intent, start intent and picker result, which all use
     * the service.
     */
    override fun onBackendConnected() {
        xmppConnectionService.setOnConversationListChangedListener(this)
        (supportFragmentManager.findFragmentById(R.id.main_fragment) as? XmppFragment)?.onBackendConnected()
        refreshUiReal()
        processViewIntent()
        processStartIntent(intent)
        processPendingResult()
    }

    companion object {
        /**
         * Set on an intent together with EXTRA_CONVERSATION holding a conversation UUID;
         * processViewIntent acts only on that pair.
         */
        const val ACTION_VIEW_CONVERSATION = "eu.pelnemex.conversations.action.VIEW"
        const val EXTRA_CONVERSATION = "conversationUuid"

        @JvmStatic
        fun get(activity: Activity?): ConversationsActivity? = activity as? ConversationsActivity
    }
}
