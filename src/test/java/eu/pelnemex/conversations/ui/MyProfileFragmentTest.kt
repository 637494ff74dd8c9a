package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.await
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.nav.BottomNavTab
import eu.pelnemex.conversations.xmpp.chatstate.ChatState
import java.util.UUID
import nu.bi.moya.R
import olympus.OlympusServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rocks.xmpp.addr.Jid

/** The main screen's Profile tab against the local prosody (etc/prosody/start.sh). */
@RunWith(RobolectricTestRunner::class)
class MyProfileFragmentTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var service: XmppConnectionService
    private lateinit var activity: ConversationsActivity
    private lateinit var user: String

    private fun register(name: String): Account {
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return Account(Jid.of("$name@localhost"), "secret")
    }

    /** The account (and others) online in the service, the main screen started on its Profile tab. */
    private fun start(vararg others: Account) {
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        user = "447700900" + (100..999).random()
        DatabaseBackend.getInstance(context).createAccount(register(user).apply { displayName = "Ada Example" })
        others.forEach { DatabaseBackend.getInstance(context).createAccount(it) }
        service = AndroidHost.startXmppService()
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Profile").performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun account() = service.accounts.first { it.jid.local == user }

    private fun tap(text: Int) {
        compose.onNodeWithText(activity.getString(text)).performSemanticsAction(SemanticsActions.OnClick)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() {
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun theHeaderShowsTheAccountAndEditsItsNameAndStatus() {
        start()
        assertEquals(BottomNavTab.PROFILE, activity.bottomNavState.selectedTab)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is MyProfileFragment)
        compose.onNodeWithText("+44 7700 900${user.takeLast(3)}").assertExists()
        compose.onNodeWithText("Ada Example").performSemanticsAction(SemanticsActions.OnClick)
        tap(R.string.profile_personal_details_name_label)
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextClearance()
        fields[0].performTextInput("Ada Lovelace")
        fields[1].performTextInput("at the engine")
        tap(R.string.profile_save)
        assertEquals("Ada Lovelace", account().displayName)
        assertEquals("Ada Lovelace", DatabaseBackend.getInstance(context).accounts.first { it.jid.local == user }.displayName)
        assertEquals("at the engine", account().presenceStatusMessage)
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Ada Lovelace").assertExists()
        compose.onNodeWithText("at the engine").assertExists()
    }

    @Test
    fun withReadReceiptsAndTypingOffTheChatSendsNeither() {
        val bob = register("t" + UUID.randomUUID().toString().substring(0, 8))
        start(bob)
        tap(R.string.profile_home_blocked_contacts_title)
        tap(R.string.pref_confirm_messages)
        tap(R.string.pref_chat_states)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        assertFalse(preferences.getBoolean("confirm_messages", true) || preferences.getBoolean("chat_states", true))
        val bobs = service.accounts.first { it.jid == bob.jid }
        val bobChat = service.findOrCreateConversation(bobs, account().jid, false, false, false)
        val chat = service.findOrCreateConversation(account(), bob.jid, false, false, false)
        service.sendMessage(Message(bobChat, "did you read this?", Message.ENCRYPTION_NONE))
        await { chat.messages.any { it.body == "did you read this?" } }
        activity.onConversationSelected(chat)
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText(activity.getString(R.string.chat_input_hint)).performTextInput("typing quietly")
        service.sendMessage(Message(chat, "after", Message.ENCRYPTION_NONE))
        await { bobChat.messages.any { it.body == "after" } }
        assertTrue(chat.messages.first { it.body == "did you read this?" }.isRead)
        assertNotEquals(Message.STATUS_SEND_DISPLAYED, bobChat.messages.first { it.body == "did you read this?" }.status)
        assertNotEquals(ChatState.COMPOSING, bobChat.mIncomingChatState)
    }

    @Test
    fun notificationsWithinQuietHoursMakeNoSound() {
        val bob = register("t" + UUID.randomUUID().toString().substring(0, 8))
        // the whole day is quiet
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("quiet_hours_start", 0).putLong("quiet_hours_end", 1439).commit()
        start(bob)
        tap(R.string.profile_home_notifications_title)
        tap(R.string.title_pref_enable_quiet_hours)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_quiet_hours", false))
        val bobChat = service.findOrCreateConversation(service.accounts.first { it.jid == bob.jid }, account().jid, false, false, false)
        service.sendMessage(Message(bobChat, "shh", Message.ENCRYPTION_NONE))
        val manager = context.getSystemService(NotificationManager::class.java)
        await { shadowOf(manager).allNotifications.isNotEmpty() }
        assertEquals(Notification.GROUP_ALERT_SUMMARY, shadowOf(manager).allNotifications.first().groupAlertBehavior)
    }

    @Test
    fun deletingTheAccountRemovesItOnTheServerAndHereAndGoesBackToTheTerms() {
        OlympusServer().use { olympus ->
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit().putString("olympus_url", olympus.url()).commit()
            start()
            tap(R.string.profile_home_security_title)
            tap(R.string.profile_account_log_out)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            await { service.accounts.isEmpty() }
            assertEquals(setOf("$user@localhost"), olympus.deletedAccounts)
            assertTrue(DatabaseBackend.getInstance(context).accounts.isEmpty())
            var next: android.content.Intent? = null
            await { (next ?: shadowOf(activity).nextStartedActivity.also { next = it }) != null }
            assertEquals(AcceptTermsActivity::class.java.name, next!!.component!!.className)
        }
    }

    @Test
    fun marketingPreferencesLoadFromOlympusAndAToggleIsSavedThere() {
        OlympusServer().use { olympus ->
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
                .putString("olympus_url", olympus.url()).putString("olympus_upload_url", olympus.url()).commit()
            start()
            olympus.marketingPreferences["$user@localhost"] = java.util.concurrent.ConcurrentHashMap(mapOf("data-sharing" to true))
            tap(R.string.profile_menu_connected_devices)
            await { compose.onAllNodesWithText(activity.getString(R.string.profile_marketing_updates_title)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(activity.getString(R.string.profile_marketing_data_sharing_title)).assertIsOn()
            compose.onNodeWithText(activity.getString(R.string.profile_marketing_direct_marketing_title)).assertIsOff()
            tap(R.string.profile_marketing_direct_marketing_title)
            // the change goes out once the toggles have settled
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            await { olympus.marketingPreferences["$user@localhost"]!!["promotions"] == true }
            assertEquals(true, olympus.marketingPreferences["$user@localhost"]!!["data-sharing"])
        }
    }
}
