package eu.pelnemex.conversations.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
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
import org.robolectric.shadows.ShadowDialog
import rocks.xmpp.addr.Jid

/** The contact and group details screens, opened from a chat on the main screen, against the local prosody with bob. */
@RunWith(RobolectricTestRunner::class)
class DetailsScreensTest {
    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    private lateinit var main: ActivityController<ConversationsActivity>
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

    /** alice and bob online, bob has written to alice, alice's main screen started. */
    private fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        alice = register()
        bob = register()
        DatabaseBackend.getInstance(context).createAccount(alice)
        DatabaseBackend.getInstance(context).createAccount(bob)
        service = AndroidHost.startXmppService()
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        alice = service.accounts.first { it.jid == alice.jid }
        bob = service.accounts.first { it.jid == bob.jid }
        service.sendMessage(Message(service.findOrCreateConversation(bob, alice.jid, false, false, false), "hi", Message.ENCRYPTION_NONE))
        await { aliceChat().messages.any { it.body == "hi" } }
        main = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
    }

    private fun aliceChat() = service.findOrCreateConversation(alice, bob.jid, false, false, false)

    /** Opens conversation from the main screen, taps its title and starts the details screen that asks for. */
    private fun <T : Activity> openDetails(conversation: Conversation, type: Class<T>): T {
        main.get().onConversationSelected(conversation)
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText(conversation.name.toString()).performClick()
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        main.pause().stop()
        return started(type, intent)
    }

    private fun <T : Activity> started(type: Class<T>, intent: Intent): T {
        val screen = Robolectric.buildActivity(type, intent).setup()
        screens.add(screen)
        shadowOf(Looper.getMainLooper()).idle()
        return screen.get()
    }

    private fun text(id: Int) = ApplicationProvider.getApplicationContext<Context>().getString(id)

    /** Taps the row of the details screen showing text. */
    private fun row(id: Int) = compose.onNodeWithText(text(id)).performScrollTo().performClick()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        main.destroy()
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun contactDetailsBlockMuteShareAndMessage() {
        start()
        val details = openDetails(aliceChat(), ContactDetailsActivity::class.java)
        await { details.contact != null }

        row(R.string.action_block_contact)
        compose.onNodeWithText(text(R.string.block)).performClick()
        await { aliceChat().contact.isBlocked }
        row(R.string.action_unblock_contact)
        compose.onNodeWithText(text(R.string.unblock)).performClick()
        await { !aliceChat().contact.isBlocked }

        row(R.string.mute)
        compose.onNodeWithText(details.resources.getStringArray(R.array.mute_options_descriptions)[0]).performClick()
        compose.onNodeWithText(text(android.R.string.ok)).performClick()
        await { aliceChat().isMuted }
        row(R.string.unmute)
        await { !aliceChat().isMuted }

        compose.onNodeWithContentDescription(text(R.string.more_options)).performClick()
        compose.onNodeWithText(text(R.string.share_contact)).performClick()
        val share = shadowOf(details).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("xmpp:" + bob.jid.asBareJid(), share.getStringExtra(Intent.EXTRA_TEXT))

        compose.onNodeWithContentDescription(text(R.string.message)).performClick()
        val chat = shadowOf(details).nextStartedActivity
        assertEquals(ConversationsActivity::class.java.name, chat.component!!.className)
    }
}
