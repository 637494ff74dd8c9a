/*
 * Tests the main screen's tabs and their lists under Robolectric against a local XMPP server. Each
 * test registers new users on the server and stores a single account in the database. It then
 * starts the service, has outside Smack clients send messages in a fixed order, and builds a Host
 * activity. Host records the chat it is asked to open instead of opening it. The tests drive the
 * tabs through Compose nodes and read the overview fragment's view model state. They check the
 * service's conversations and database, and the activities and results recorded by Robolectric.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.MucOptions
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
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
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
    /**
     * Empty rule: the Host activity is built in start(), and this rule only drives its Compose
     * content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** Records what the list hands to the host; the chat screen that opens is ConversationFragmentTest's. */
    class Host : ConversationsActivity() {
        // Holds the last chat the screen asked to open, or stays null if none was opened.
        var opened: Conversation? = null
        // Overriding this keeps the tests on the list screen and lets them check which chat a tap
        // would open.
        override fun openConversation(conversation: Conversation, parameters: NavigationParameters?) {
            opened = conversation
        }
    }

    private fun register(): String {
        // A "t" prefix plus eight UUID characters gives each call a new user name on the shared
        // server.
        val name = "t" + UUID.randomUUID().toString().substring(0, 8)
        // Runs the server script to register the user, discarding its output. Exit code 0 is
        // required.
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return name
    }

    private fun send(from: String, to: String, vararg bodies: String) {
        // A plain TCP Smack client with security turned off, on the same host and port the app is
        // set to use. It logs in with the same fixed password as alice's stored account.
        val c = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost").setHost("127.0.0.1")
            .setPort(15222).setUsernameAndPassword(from, "secret").setSecurityMode(SecurityMode.disabled).build())
        c.connect().login()
        for (body in bodies) {
            // Sends each body as a chat message to the user on localhost, in order, over one
            // connection.
            c.sendStanza(c.stanzaFactory.buildMessageStanza().to(JidCreate.from("$to@localhost")).ofType(Message.Type.chat).setBody(body).build())
        }
        c.disconnect()
    }

    /**
     * Polls up to 200 times, 50 ms apart, so about 10 seconds. The final assert re-checks, so a
     * test fails here, not later.
     */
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
        // Points the app at the local server and conference domain before the service starts.
        // commit() writes at once, so the service reads these values.
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222")
            .putString(XmppConnectionService.MUC_DOMAIN, "conference.localhost").commit()
        DatabaseBackend.getInstance(context).createAccount(Account(Jid.of("$alice@localhost"), "secret"))
        service = AndroidHost.startXmppService()
        // Only one account is stored, so index 0 is alice.
        await { service.accounts[0].status == Account.State.ONLINE }
        messages.forEachIndexed { i, (from, body) ->
            send(from, alice, body)
            // Waits until the total message count across all conversations reaches i + 1 before
            // the next send. This fixes the arrival order that newest-first sorting depends on.
            await { service.conversations.sumOf { it.messages.size } == i + 1 }
        }
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // Runs the UI work posted during setup, so the lists are filled before the test looks at
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private lateinit var service: XmppConnectionService

    /**
     * The one-to-one chats as the overview fragment's view model currently holds them.
     */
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
        // Messages arrive as bob "one", then carol "two" and "three". carol is newest, so she
        // sorts first, with 2 unread messages against bob's 1.
        assertEquals(listOf(carol, bob), chats(activity).map { it.conversation.contactJid.local })
        assertEquals(listOf(2, 1), chats(activity).map { it.unreadCount })

        // Tapping carol's last message preview opens her chat, which Host records.
        compose.onNodeWithText("three").performClick()
        assertEquals(carol, activity.opened!!.contactJid.local)
    }

    @Test
    fun deletingAChatClearsItsHistoryAndArchivesIt() {
        val activity = start(register() to "hello")
        compose.onNodeWithText("hello").performTouchInput { longClick() }
        compose.onNodeWithText("Delete chat").performClick()
        // Deleting a chat asks for confirmation with this text before anything is removed.
        compose.onNodeWithText("Do you want to delete all messages in this chat?").assertExists()
        compose.onNodeWithText("Delete").performClick()
        val conversation = service.conversations[0]
        await { service.databaseBackend.getMessages(conversation, 1).isEmpty() }
        // Deleting both clears the stored history and archives the chat, and the chat leaves the
        // list.
        assertEquals(Conversation.STATUS_ARCHIVED, conversation.status)
        assertTrue(chats(activity).isEmpty())
    }

    @Test
    fun archivingAChatFromItsMenuTakesItOffTheList() {
        val activity = start(register() to "hello")
        compose.onNodeWithText("hello").performTouchInput { longClick() }
        compose.onNodeWithText("Archive").performClick()
        await { service.conversations[0].status == Conversation.STATUS_ARCHIVED }
        assertTrue(chats(activity).isEmpty())
    }

    private fun refreshed(activity: Host): Host {
        // Tells the screen that conversations changed and runs the posted work. Changes made
        // straight on the service, such as a new group or attribute, only reach the list this way.
        activity.onConversationUpdate()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun groupsTabListsAGroupYouOwnAndDeleteDestroysIt() {
        val room = "g" + UUID.randomUUID().toString().substring(0, 8)
        val activity = start()
        val group = service.findOrCreateConversation(service.accounts[0], Jid.of("$room@conference.localhost"), true, true, false)
        // Polls until alice's own affiliation rank in the new room is at least 4. Before she joins
        // there is no self, which counts as 0.
        await { (group.mucOptions.self?.affiliationValue?.rank ?: 0) >= 4 }
        refreshed(activity)
        compose.onNodeWithText("GROUPS").performClick()
        compose.onNodeWithText(room).performTouchInput { longClick() }
        compose.onNodeWithText("Delete group").performClick()
        compose.onNodeWithText("Destroy").performClick()
        await { group.status == Conversation.STATUS_ARCHIVED }
        // Deleting destroys the room, archives the group and marks its options with the DESTROYED
        // error.
        assertEquals(MucOptions.MucError.DESTROYED, group.mucOptions.error)
    }

    @Test
    fun emailsTabListsEmailsAndMuteForAChosenTimeThenUnmute() {
        val activity = start(register() to "mail")
        val conversation = service.conversations[0]
        // An email_from attribute is what places this chat in the E-MAILS tab. The refresh below
        // makes the list show it.
        conversation.setAttribute("email_from", "x@example.org")
        refreshed(activity)
        compose.onNodeWithText("E-MAILS").performClick()
        compose.onNodeWithText("mail").performTouchInput { longClick() }
        compose.onNodeWithText("Mute").performClick()
        compose.onNodeWithText("1 hour").performClick()
        compose.onNodeWithText("OK").performClick()
        // One hour is 3,600,000 ms, so the mute end must be at most that far ahead. The lower
        // bound allows up to 100 seconds between setting it and this check.
        assertTrue(conversation.getAttribute("muted_till")!!.toLong() - System.currentTimeMillis() in 3_500_000..3_600_000)
        compose.onNodeWithText("mail").performTouchInput { longClick() }
        compose.onNodeWithText("Unmute").performClick()
        // Unmute clears the mute at once.
        assertFalse(conversation.isMuted)
    }

    @Test
    fun notificationsBannerOpensTheSystemSettings() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Reports notifications as turned off, so the main screen shows its banner.
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = start()
        compose.onNodeWithText("Notifications are off. Tap to turn them on.").performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun chatsSearchFindsAMessageByItsTextAndOpensItsChat() {
        val bob = register()
        val activity = start(bob to "see you at the lighthouse", bob to "bring a coat")
        compose.onNodeWithContentDescription("Search").performClick()
        // Upper-case, partial text still finds "lighthouse", so the search ignores case and
        // matches part of the text. The other message must not show.
        compose.onNode(hasSetTextAction()).performTextInput("LIGHTHO")
        compose.waitUntil(5000) { compose.onAllNodesWithText("see you at the lighthouse").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("bring a coat").assertDoesNotExist()
        compose.onNodeWithText("see you at the lighthouse").performClick()
        assertEquals(bob, activity.opened!!.contactJid.local)
    }

    /** bob in the account's roster on the server, as a contact the choosers list. */
    private fun addToRoster(bob: String) {
        val contact = service.accounts[0].roster.getContact(Jid.of("$bob@localhost"))
        service.pushContactToServer(contact)
        // Waits until the server pushes the contact back as a roster entry the choosers show.
        await { contact.showInRoster() }
    }

    @Test
    fun chatsNewChatButtonOpensTheChosenContactsChat() {
        val bob = register()
        val activity = start()
        addToRoster(bob)
        compose.onNodeWithContentDescription("New chat").performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The new-chat button starts the contact chooser for a result, and the result comes back
        // with this request code.
        assertEquals(13653, request.requestCode)
        val chooser = Robolectric.buildActivity(ChooseContactForConversationActivity::class.java, request.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText(bob).performClick()
        // Feeds the chooser's result code and intent back to the main screen, as the system would,
        // so the chosen contact's chat opens.
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertEquals(bob, activity.opened!!.contactJid.local)
    }

    @Test
    fun groupsNewChatButtonAsksSubjectThenParticipants() {
        val bob = register()
        val activity = start()
        addToRoster(bob)
        compose.onNodeWithText("GROUPS").performClick()
        compose.onNodeWithContentDescription("New chat").performClick()
        compose.onNodeWithText("Group name").performTextInput("Team")
        compose.onNodeWithText("Create").performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // For groups, the group name is asked first. The chooser then starts with this request
        // code and the "multiple" flag set, so several contacts can be picked.
        assertEquals(65518, request.requestCode)
        assertTrue(request.intent.getBooleanExtra("multiple", false))
        val chooser = Robolectric.buildActivity(ChooseContactActivity::class.java, request.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText(bob).performClick()
        compose.onNodeWithText("Create").performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        // The chooser returns the picked contacts' full addresses together with the subject typed
        // before it.
        assertArrayEquals(arrayOf("$bob@localhost"), shadowOf(chooser).resultIntent.getStringArrayExtra("contacts"))
        assertEquals("Team", shadowOf(chooser).resultIntent.getStringExtra("subject"))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        val group = service.conversations.single { it.mode == Conversation.MODE_MULTI }
        assertEquals("Team", group.name.toString())
        // Once the result is received, exactly one group exists, named after the subject. It
        // becomes members-only with alice as owner.
        await { group.mucOptions.membersOnly() && group.mucOptions.self?.affiliation == MucOptions.Affiliation.OWNER }
    }

    /** Stands in for the device's address book: its e-mail rows (contact id, address, name, photo). */
    class AddressBook : ContentProvider() {
        /**
         * Each row fills the columns the caller asks for, in that order. query ignores the
         * selection and sort order and returns every row.
         */
        val rows = ArrayList<Array<Any?>>()
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply { rows.forEach { addRow(it) } }
        override fun onCreate() = true
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun emailsNewChatButtonOpensComposeEmailForExternalRecipientsThenSubject() {
        val own = "me@" + eu.pelnemex.conversations.Config.EMAIL_DOMAIN
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY).rows
            .addAll(listOf(arrayOf(1L, " Bob@Mail.org", "Bob", null), arrayOf(2L, own, "Me", null), arrayOf(3L, "bob@mail.org", "Bobby", null)))
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = start()
        compose.onNodeWithText("E-MAILS").performClick()
        compose.onNodeWithContentDescription("New chat").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ComposeEmailActivity::class.java.name, intent.component!!.className)
        val email = Robolectric.buildActivity(ComposeEmailActivity::class.java, intent).setup().get()
        // Idles on each try, so that the background contact load can post its result. One contact
        // is expected: the own address left out, and the two bob rows taken as one address.
        await { shadowOf(Looper.getMainLooper()).idle(); email.deviceContacts.size == 1 }
        compose.onNodeWithText("Me").assertDoesNotExist()
        compose.onNodeWithText("Bob").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(own)
        compose.onNodeWithText("Weiter").performClick()
        // The own address typed as a recipient is refused with this message.
        compose.onNodeWithText("Not an address you can send e-mail to from here").assertExists()
        compose.onNodeWithContentDescription("Clear all").performClick()
        // A "Name <address>," entry becomes a recipient chip showing the name, and the trailing
        // comma ends the entry.
        compose.onNode(hasSetTextAction()).performTextInput("Ann <Ann@Example.org>,")
        compose.onNodeWithText("Ann").assertExists()
        compose.onNodeWithText("Weiter").performClick()
        compose.onNodeWithText("bob@mail.org").assertExists()
        // After continuing, both recipients show their addresses in lower case and without the
        // space.
        compose.onNodeWithText("ann@example.org").assertExists()
    }
}
