/*
 * Tests the E-mails tab and its screens against a local XMPP server and an EmailGateway client
 * logged in as a second account. start() registers two fresh accounts with a shell script, points
 * the app's settings at the server and at the gateway account, saves alice before the service
 * starts, and opens the main screen on the E-mails tab. Mail comes in through deliver(), which has
 * the gateway send a message to alice and waits for the thread's conversation to appear. Outgoing
 * mail is read back from gateway.sent. Scheduled sending is driven forward by advancing the main
 * looper with idleFor.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.await
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import email.EmailGateway
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import java.io.File
import java.net.URL
import java.time.Duration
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

/** E-mail from the E-mails tab, against the local prosody (etc/prosody/start.sh) and the gateway stand-in (stubs/servers/email). */
@RunWith(RobolectricTestRunner::class)
class EmailTest {
    /**
     * An empty rule: the tests build their activities with Robolectric, and the rule queries their
     * Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var service: XmppConnectionService
    private lateinit var gateway: EmailGateway
    private lateinit var screen: ActivityController<ConversationsActivity>
    private lateinit var alice: Account

    /**
     * Registers a fresh random account name through the script and fails the test unless the
     * script exits with 0.
     */
    private fun register(): String {
        val name = "t" + UUID.randomUUID().toString().substring(0, 8)
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return name
    }

    /** alice online, the gateway stand-in logged in as the setting email_gateway names, the main screen on the E-mails tab. */
    private fun start() {
        // FileProvider keeps the folders of the first test's sandbox; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val name = register()
        val gatewayUser = register()
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222")
            .putString("email_gateway", "$gatewayUser@localhost").commit()
        // The account is saved to the database before the service starts, so the service loads it
        // and connects; it is then at index 0.
        DatabaseBackend.getInstance(ApplicationProvider.getApplicationContext()).createAccount(Account(Jid.of("$name@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        await { service.accounts[0].status == Account.State.ONLINE }
        alice = service.accounts[0]
        // Logs in as the account the email_gateway setting names, so alice's mail goes to this
        // client.
        gateway = EmailGateway("127.0.0.1", 15222, "localhost", gatewayUser, "secret", Config.EMAIL_DOMAIN)
        screen = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        // The tab label is matched as written, in capitals.
        compose.onNodeWithText("E-MAILS").performClick()
    }

    /** The gateway delivers a mail from Bob Stone to alice and carol in thread, with ticket.pdf attached. */
    private fun deliver(thread: String) {
        // The recipients are alice's own mail address and carol's, so the thread has two
        // participants besides the sender.
        gateway.deliver(alice.jid.toString(), "Bob Stone <bob@example.org>", listOf(Config.getAccountEmailAddress(alice), "carol@example.org"),
            "Trip", thread, "Tickets attached", mapOf("ticket.pdf" to "%PDF seat 12A".toByteArray()))
        // Waits until a conversation with that thread id holds at least one message.
        await { service.conversations.any { it.emailThreadId == thread && it.messages.isNotEmpty() } }
    }

    /**
     * The screen is destroyed and the gateway closed before the accounts are deleted and the
     * service is stopped.
     */
    @After
    fun stop() {
        screen.destroy()
        gateway.close()
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun composeTakesRecipientsAndSubjectThenOpensTheThreadsChat() {
        start()
        compose.onNodeWithContentDescription("New chat").performClick()
        // The new-chat button on this tab starts the compose screen; it is built from that intent.
        val compose2 = Robolectric.buildActivity(ComposeEmailActivity::class.java, shadowOf(screen.get()).nextStartedActivity).setup()
        val email = compose2.get()
        // The recipient is typed with a trailing comma; "Weiter" then moves on to the subject
        // step.
        compose.onNode(hasSetTextAction()).performTextInput("ann@example.org,")
        compose.onNodeWithText("Weiter").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Lunch")
        compose.onNodeWithText("E-Mail öffnen").performClick()
        assertTrue(email.isFinishing)
        compose2.destroy()
        // The intent the compose screen started is delivered to the running main screen, which
        // then shows the new thread.
        screen.newIntent(shadowOf(email).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        val thread = ConversationFragment.findConversationFragment(screen.get())!!.conversation!!
        assertTrue(thread.isEmailConversation)
        assertEquals("Lunch", thread.name.toString())
        compose.onNodeWithText("ann@example.org").assertExists()
    }

    @Test
    fun textWrittenInTheThreadIsSendingUntilTheGatewayHasItsMail() {
        start()
        val thread = service.findOrCreateEmailConversation(alice, null, "Lunch", null, "ann@example.org")
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Lunch").performClick()
        compose.onNodeWithText(screen.get().getString(R.string.chat_input_hint)).performTextInput("See you at noon")
        compose.onNodeWithContentDescription(screen.get().getString(R.string.send)).performClick()
        await { compose.onAllNodesWithText("Sending…").fetchSemanticsNodes().isNotEmpty() }
        // Moves the main looper's clock ahead five seconds so scheduled work, such as a delayed
        // send, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        await { gateway.sent.isNotEmpty() && thread.messages.all { it.status == Message.STATUS_SEND } }
        val mail = gateway.sent.single()
        // Comparing both sides as lists in one assertion shows every field that differs at once.
        assertEquals(listOf(Config.getAccountEmailAddress(alice), listOf("ann@example.org"), "Lunch", thread.emailThreadId, "See you at noon"),
            listOf(mail.from, mail.to, mail.subject, mail.thread, mail.body))
        // The sending mark must go away once the mail is sent.
        await { compose.onAllNodesWithText("Sending…").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aTextMergedIntoTheLastBubbleShowsItsOwnSending() {
        start()
        val thread = service.findOrCreateEmailConversation(alice, null, "Lunch", null, "ann@example.org")
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Lunch").performClick()
        fun send(text: String) {
            compose.onNodeWithText(screen.get().getString(R.string.chat_input_hint)).performTextInput(text)
            compose.onNodeWithContentDescription(screen.get().getString(R.string.send)).performClick()
        }
        fun sending() = compose.onAllNodesWithText("Sending…").fetchSemanticsNodes().isNotEmpty()
        send("See you at noon")
        await { sending() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        await { gateway.sent.size == 1 && !sending() }
        send("or at one")
        // The second text shows its own sending mark while it is waiting, although it sits in the
        // same bubble as the first one.
        await { thread.messages.last().status == Message.STATUS_WAITING && sending() }
        // Checks that the two messages can be merged, which is the case this test is about.
        assertTrue(thread.messages.first().mergeable(thread.messages.last()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        await { gateway.sent.size == 2 && !sending() }
    }

    @Test
    fun aFileAttachedInTheThreadReachesTheGatewayAsALink() {
        start()
        service.findOrCreateEmailConversation(alice, null, "Lunch", null, "ann@example.org")
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Lunch").performClick()
        val activity = screen.get()
        val picked = File(activity.cacheDir, "menu.txt").apply { writeText("soup of the day") }
        compose.onNodeWithContentDescription(activity.getString(R.string.attach)).performClick()
        compose.onNodeWithText(activity.getString(R.string.choose_file)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(FileBackend.getUriForFile(activity, picked)))
        shadowOf(Looper.getMainLooper()).idle()
        // The picked file waits beside the text until sent; uploaded, both go out as one mail, the file as its link.
        compose.onNodeWithText(activity.getString(R.string.chat_input_hint)).performTextInput("Menu attached")
        compose.onNodeWithContentDescription(activity.getString(R.string.send)).performClick()
        // At most 120 rounds, each moving the looper clock ahead one second and sleeping 250 ms so
        // the upload on other threads can progress; the test stops early as soon as the gateway
        // holds a mail.
        for (i in 0 until 120) {
            if (gateway.sent.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(250)
        }
        val mail = gateway.sent.single()
        assertEquals(listOf(listOf("ann@example.org"), "Menu attached"), listOf(mail.to, mail.body))
        // The mail carries the file as a link; fetching that link must return the file's contents.
        assertEquals("soup of the day", URL(mail.attachments.single()).readText())
    }

    @Test
    fun aDeliveredMailIsListedWithSenderAndSubjectAndOpensWithItsAttachment() {
        start()
        deliver("t-1")
        // The list shows the subject, with a preview of sender and body below it.
        compose.onNodeWithText("Trip").assertExists()
        compose.onNodeWithText("Bob Stone: Tickets attached").performClick()
        compose.onNodeWithText("Bob Stone").assertExists()
        compose.onNodeWithText("Tickets attached").assertExists()
        // the attachment opens past the data warning: its decrypted bytes go to a viewer
        compose.onNodeWithText("ticket.pdf").performClick()
        // Opening the attachment first shows a data warning; the test waits up to ten seconds for
        // that dialog.
        compose.waitUntil(10_000) { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitUntil(10_000) { shadowOf(screen.get()).peekNextStartedActivity() != null }
        val viewer = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        // The viewer's URI must return the bytes the mail was delivered with.
        assertEquals("%PDF seat 12A", screen.get().contentResolver.openInputStream(viewer.data!!)!!.reader().readText())
    }

    /** Stands in for the device's address book: the contact of an e-mail address looked up by its filter URI. */
    class AddressBook : ContentProvider() {
        /**
         * Returns a cursor with the requested columns; only a lookup ending in bob's address gets
         * a row, so every other address finds no contact.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
            if (uri.lastPathSegment == "bob@example.org") addRow(arrayOf<Any?>(7L, "Bobby Book", null))
        }
        /**
         * Inserts, deletes and updates change nothing, since only queries are used.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun threadDetailsShowSubjectThreadIdAndParticipantsWithAddressBookNames() {
        // Registered under the contacts authority before start(), so the app's address-book
        // lookups reach this provider.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        start()
        deliver("t-2")
        compose.onNodeWithText("Bob Stone: Tickets attached").performClick()
        // The participants line opens the thread details screen.
        compose.onNodeWithText("bob@example.org, carol@example.org").performClick()
        val details = Robolectric.buildActivity(EmailDetailActivity::class.java, shadowOf(screen.get()).nextStartedActivity).setup().get()
        // Waits until both participants are loaded; bob is then shown by his address-book name and
        // carol, who has no entry, by her address.
        await { details.participants.size == 2 }
        assertEquals("Trip", details.subject)
        compose.onNodeWithText("t-2").assertExists()
        compose.onNodeWithText("Bobby Book").assertExists()
        compose.onNodeWithText("carol@example.org").assertExists()
    }
}
