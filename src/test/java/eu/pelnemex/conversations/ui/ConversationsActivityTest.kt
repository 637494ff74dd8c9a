package eu.pelnemex.conversations.ui

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.nav.BottomNavTab
import eu.pelnemex.conversations.ui.nav.NavigationParameters
import java.util.UUID
import nu.bi.moya.R
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rocks.xmpp.addr.Jid

/** The main screen against the local prosody (etc/prosody/start.sh): the Chats tab and its list. */
@RunWith(RobolectricTestRunner::class)
class ConversationsActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** Records what the list hands to the host (the chat screen is issue 5). */
    class Host : ConversationsActivity() {
        var opened: Conversation? = null
        override fun openConversation(conversation: Conversation, parameters: NavigationParameters?) {
            opened = conversation
        }
    }

    private fun register(): String {
        val name = "t" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return name
    }

    private fun send(from: String, to: String, vararg bodies: String) {
        val c = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost").setHost("127.0.0.1")
            .setPort(15222).setUsernameAndPassword(from, "secret").setSecurityMode(SecurityMode.disabled).build())
        c.connect().login()
        for (body in bodies) {
            c.sendStanza(c.stanzaFactory.buildMessageStanza().to(JidCreate.from("$to@localhost")).ofType(Message.Type.chat).setBody(body).build())
        }
        c.disconnect()
    }

    private fun await(condition: () -> Boolean) {
        for (i in 0 until 200) {
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    /** alice's stored account online in the service, with messages from outside clients, and the main screen started. */
    private fun start(vararg messages: Pair<String, String>): Host {
        val alice = register()
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$alice@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        await { service.accounts[0].status == Account.State.ONLINE }
        messages.forEachIndexed { i, (from, body) ->
            send(from, alice, body)
            await { service.conversations.sumOf { it.messages.size } == i + 1 }
        }
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private lateinit var service: XmppConnectionService

    private fun chats(activity: Host) =
        (activity.supportFragmentManager.findFragmentById(R.id.main_fragment) as ConversationsOverviewFragment)
            .viewModel!!.uiState.value.singleChats

    @After
    fun stop() {
        service.accounts.forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun chatsTabListsConversationsNewestFirstWithUnreadAndTapOpensOne() {
        val (bob, carol) = listOf(register(), register())
        val activity = start(bob to "one", carol to "two", carol to "three")
        assertEquals(BottomNavTab.CHAT, activity.bottomNavState.selectedTab)
        assertEquals(listOf(carol, bob), chats(activity).map { it.conversation.contactJid.local })
        assertEquals(listOf(2, 1), chats(activity).map { it.unreadCount })

        compose.onNodeWithText("three").performClick()
        assertEquals(carol, activity.opened!!.contactJid.local)
    }

    @Test
    fun deletingAChatClearsItsHistoryAndArchivesIt() {
        val activity = start(register() to "hello")
        compose.onNodeWithText("hello").performTouchInput { longClick() }
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("Do you want to delete all messages in this chat?").assertExists()
        compose.onNodeWithText("Delete").performClick()
        val conversation = service.conversations[0]
        await { service.databaseBackend.getMessages(conversation, 1).isEmpty() }
        assertEquals(Conversation.STATUS_ARCHIVED, conversation.status)
        assertTrue(chats(activity).isEmpty())
    }
}
