package eu.pelnemex.conversations.ui.call

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.RtpSessionActivity
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import java.util.UUID
import nu.bi.moya.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rocks.xmpp.addr.Jid

/** Calls from alice's chat with bob, both online on the local prosody (etc/prosody/start.sh). */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    private val screens = ArrayList<ActivityController<*>>()

    private fun register(): Account {
        val name = "t" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return Account(Jid.of("$name@localhost"), "secret")
    }

    private fun await(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    private fun text(res: Int) = context.getString(res)

    private fun start() {
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        alice = register()
        bob = register()
        DatabaseBackend.getInstance(context).createAccount(alice)
        DatabaseBackend.getInstance(context).createAccount(bob)
        service = AndroidHost.startXmppService()
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        alice = service.accounts.first { it.jid == alice.jid }
        bob = service.accounts.first { it.jid == bob.jid }
    }

    /** alice opens her chat with bob and taps the call button (content description res); her call screen starts. */
    private fun callFromChat(button: Int): RtpSessionActivity {
        val main = Robolectric.buildActivity(ConversationsActivity::class.java).setup().also { screens.add(it) }.get()
        main.onConversationSelected(service.findOrCreateConversation(alice, bob.jid, false, false, false))
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithContentDescription(text(button)).performClick()
        return open(shadowOf(main).nextStartedActivity)
    }

    private fun open(intent: Intent): RtpSessionActivity =
        Robolectric.buildActivity(RtpSessionActivity::class.java, intent).setup().also { screens.add(it) }.get()

    /** bob's phone rings: the incoming call notification opens his call screen. */
    private fun answerScreen(): RtpSessionActivity {
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        await { manager.allNotifications.any { it.category == android.app.Notification.CATEGORY_CALL } }
        val notification = manager.allNotifications.first { it.category == android.app.Notification.CATEGORY_CALL }
        assertEquals(notification.contentIntent, notification.fullScreenIntent)
        return open(shadowOf(notification.contentIntent).savedIntent)
    }

    private fun RtpSessionActivity.state() = viewModel.uiState.value.state

    @After
    fun stop() {
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun voiceCallFromTheChatIsAnsweredConnectsAndEndsOnBothSides() {
        start()
        val caller = callFromChat(R.string.voice_call)
        val callee = answerScreen()
        await { caller.state() == RtpEndUserState.RINGING && callee.state() == RtpEndUserState.INCOMING_CALL }
        compose.onNodeWithText(text(R.string.rtp_state_incoming_call)).assertExists()
        compose.onNodeWithContentDescription(text(R.string.answer_call)).performClick()
        await { caller.state() == RtpEndUserState.CONNECTED && callee.state() == RtpEndUserState.CONNECTED }
        compose.onAllNodesWithText(text(R.string.rtp_state_connected)).fetchSemanticsNodes().let { assertEquals(2, it.size) }
        compose.onAllNodesWithContentDescription(text(R.string.end_call))[0].performClick()
        await { caller.isFinishing && callee.isFinishing }
    }
}
