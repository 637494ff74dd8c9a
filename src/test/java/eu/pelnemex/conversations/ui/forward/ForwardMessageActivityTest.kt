/*
 * Runs end to end against a local XMPP server. Each test registers three fresh accounts through a
 * script, stores them, starts the real connection service and waits until all of them are online.
 * Share intents are first resolved through the package manager, which shows ForwardMessageActivity
 * is their target, and are then driven through its Compose picker by clicking chat names and Send.
 * Forwarding from a chat goes through ConversationsActivity and its fragment handler, whose
 * started intent feeds the same picker. Every wait polls the Robolectric main looper, and stop
 * removes the accounts and the service after each test.
 */
package eu.pelnemex.conversations.ui.forward

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ConversationFragmentHandler
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.conversation.MessageSelectionAction
import java.io.File
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rocks.xmpp.addr.Jid

/** Sharing into the app and forwarding, against the local prosody (etc/prosody/start.sh): alice sends, bob and carol receive. */
@RunWith(RobolectricTestRunner::class)
class ForwardMessageActivityTest {
    /**
     * An empty rule hosts no content of its own; its finders query the Compose content that the
     * activities built in pickAndSend set.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    private lateinit var carol: Account

    private fun register(): Account {
        // The name is t plus the first eight hex digits of a UUID, which keeps one run's accounts
        // apart from earlier ones. The script's output is discarded, and only an exit code of 0
        // lets the test go on.
        val name = "t" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return Account(Jid.of("$name@localhost"), "secret")
    }

    private fun await(condition: () -> Boolean) = await({ "" }, condition)

    /**
     * Polls up to 600 times with 50 ms sleeps, about 30 seconds in all. Before each check it runs
     * the main looper's pending work, so callbacks posted there take effect. When time runs out,
     * the condition is checked once more, and the failure carries the text from what.
     */
    private fun await(what: () -> String, condition: () -> Boolean) {
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue(what(), condition())
    }

    private fun start() {
        // Removes every stored account first, so only the three registered below are in the
        // database when the service is started.
        DatabaseBackend.getInstance(context).writableDatabase.delete(Account.TABLENAME, null, null)
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        val accounts = listOf(register(), register(), register())
        accounts.forEach { DatabaseBackend.getInstance(context).createAccount(it) }
        service = AndroidHost.startXmppService()
        // If service.accounts were still empty, all would be true at once.
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        // The tests use the service's own Account instances, matched by jid, rather than the ones
        // built by register.
        alice = service.accounts.first { it.jid == accounts[0].jid }
        bob = service.accounts.first { it.jid == accounts[1].jid }
        carol = service.accounts.first { it.jid == accounts[2].jid }
        // Both of alice's chats exist before any picker screen lists chats.
        chat(alice, bob)
        chat(alice, carol)
    }

    /**
     * Used both to create chats and to look them up later from either side, as chat(bob, alice)
     * does for the receiver.
     */
    private fun chat(from: Account, to: Account): Conversation = service.findOrCreateConversation(from, to.jid, false, false, false)

    /** The intent as the system hands it to the app's share target: resolved through the manifest's filters. */
    private fun resolve(intent: Intent): Intent {
        // single() fails unless exactly one activity in the app answers the intent.
        val target = context.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(ForwardMessageActivity::class.java.name, target.name)
        return intent.setClassName(target.packageName, target.name)
    }

    /** Ticks the chats with the given accounts in the picker and sends; returns the screen's next started activity. */
    private fun pickAndSend(intent: Intent, vararg to: Account): Intent? {
        val screen = Robolectric.buildActivity(ForwardMessageActivity::class.java, intent).setup()
        for (account in to) {
            val name = chat(alice, account).name.toString()
            // The picker's list may fill after setup, so each chat name is awaited before it is
            // clicked.
            await { compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(name).performClick()
        }
        compose.onNodeWithContentDescription("Send").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.get().isFinishing)
        // Null when the screen started nothing after sending.
        return shadowOf(screen.get()).nextStartedActivity
    }

    @After
    fun stop() {
        // toList walks a copy, so deleting accounts does not change the collection being iterated.
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun textSharedFromAnotherAppIsSentToThePickedChatWhichThenOpens() {
        start()
        val shared = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
        // !! fails the test if sending started no activity.
        val opened = pickAndSend(resolve(shared), bob)!!
        assertEquals(ConversationsActivity.ACTION_VIEW_CONVERSATION, opened.action)
        assertEquals(chat(alice, bob).uuid, opened.getStringExtra(ConversationsActivity.EXTRA_CONVERSATION))
        await { chat(bob, alice).messages.any { it.body == "look at this" } }
    }

    @Test
    fun pictureSharedFromAnotherAppBecomesAnImageMessageOfThePickedChat() {
        start()
        // Writes 64 bytes, 0 to 63, so the copied file below is recognised by its length.
        val picture = File(context.cacheDir, "shared.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val shared = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
        pickAndSend(resolve(shared), bob)
        // The picture is copied into the chat as an image message; its upload and link are the core's send path.
        await { chat(alice, bob).messages.any { it.type == Message.TYPE_IMAGE && service.fileBackend.getFile(it).length() == 64L } }
    }

    @Test
    fun messagesForwardedFromTheChatsLongPressReachEveryPickedChat() {
        start()
        // alice answers in between, so bob's two messages are two bubbles
        for ((from, to, body) in listOf(Triple(bob, alice, "first"), Triple(alice, bob, "between"), Triple(bob, alice, "second"))) {
            service.sendMessage(Message(chat(from, to), body, Message.ENCRYPTION_NONE))
            // Each message is awaited at its receiver before the next is sent, which keeps the
            // three in order.
            await { chat(to, from).messages.any { it.body == body } }
        }
        val screen = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        val main = screen.get()
        main.onConversationSelected(chat(alice, bob))
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = ConversationFragment.findConversationFragment(main)!!
        // Waits until the fragment's UI state holds the last message; on timeout the failure lists
        // the bodies it did hold.
        await({ fragment.viewModel!!.uiState.value.messages.map { it.body }.toString() }) { fragment.viewModel!!.uiState.value.messages.any { it.body == "second" } }
        // The first call hands bob's two messages to the handler as the selection. The next call
        // sends the Forward action, which makes the main screen start the intent read below.
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 0).invoke(chat(alice, bob).messages.filter { it.body == "first" || it.body == "second" })
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 6).invoke(MessageSelectionAction.Forward)
        val forward = shadowOf(main).nextStartedActivity
        assertEquals(ForwardMessageActivity::class.java.name, forward.component!!.className)
        screen.pause().stop().destroy()
        // Forwarding, unlike sharing, opens no chat after sending, so pickAndSend returns null.
        assertEquals(null, pickAndSend(forward, bob, carol))
        for (account in listOf(bob, carol)) {
            // A lambda, so each poll reads the messages again. Only received ones count, and
            // containsAll ignores order and any other messages.
            val received = { chat(account, alice).messages.filter { it.status == Message.STATUS_RECEIVED }.map { it.body } }
            await({ received().toString() }) { received().containsAll(listOf("first", "second")) }
        }
    }
}
