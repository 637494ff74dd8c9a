/*
 * Drives the chat screen under Robolectric against a local XMPP server, with two accounts, alice
 * and bob, logged in to the same service. start() brings both accounts online, has bob deliver any
 * given messages, and only then builds the activity, so every test must call it first. Tests open
 * the chat through the activity, then act through Compose nodes or the selection handler. They
 * check results on the view model's state and on bob's side of the conversation. Much of the work
 * runs on background connections, so checks poll with await, and UI work posted to the main looper
 * is run by idling it. stop() tears down the activity, the accounts and the service after each
 * test.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.await
import eu.pelnemex.conversations.twoAccountsOnline
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.conversation.MessageSelectionAction
import eu.pelnemex.conversations.xmpp.chatstate.ChatState
import java.io.File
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
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import olympus.OlympusServer
import rocks.xmpp.addr.Jid

/** The chat screen, opened from the main screen, against the local prosody (etc/prosody/start.sh), with bob on the other side. */
@RunWith(RobolectricTestRunner::class)
class ConversationFragmentTest {
    /**
     * Empty rule: the activity is built by Robolectric in start(), and this rule only finds and
     * drives the Compose nodes it shows.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    private lateinit var activity: ConversationsActivity
    private lateinit var screen: ActivityController<ConversationsActivity>

    /** alice and bob online in the service; bob sends each of messages to alice; alice's main screen started. */
    private fun start(vararg messages: String) {
        // Destructures the service and both accounts from one call, so all tests share one service
        // holding both sides of the chat.
        twoAccountsOnline().let { (s, a, b) -> service = s; alice = a; bob = b }
        for (body in messages) {
            service.sendMessage(Message(bobChat(), body, Message.ENCRYPTION_NONE))
            // Waits for each body to arrive before sending the next, so the messages land in the
            // order given.
            await { aliceChat().messages.any { it.body == body } }
        }
        screen = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        activity = screen.get()
    }

    /**
     * The same conversation seen from each account. The false flags ask for a plain one-to-one
     * chat, found if it exists or created if not.
     */
    private fun aliceChat() = service.findOrCreateConversation(alice, bob.jid, false, false, false)

    private fun bobChat() = service.findOrCreateConversation(bob, alice.jid, false, false, false)

    /** The chat with bob opened from the main screen, as the chat list does. */
    private fun open(): ConversationFragment {
        activity.onConversationSelected(aliceChat())
        shadowOf(Looper.getMainLooper()).idle()
        // Idling first lets the fragment transaction and its setup run. Without it the lookup here
        // can find no fragment, and the !! throws.
        return ConversationFragment.findConversationFragment(activity)!!
    }

    /**
     * Selects the newest message with this body, then applies the action to that selection. Both
     * steps go through handlers built on the fragment's view model, and the idle runs any dialog
     * or intent they post.
     */
    private fun ConversationFragment.select(body: String, action: MessageSelectionAction) {
        val message = conversation!!.messages.last { it.body == body }
        ConversationFragmentHandler(this, viewModel!!, 0).invoke(listOf(message))
        ConversationFragmentHandler(this, viewModel!!, 6).invoke(action)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(text: String) {
        // Finds the input by its hint text and the button by its content description, so this
        // works only while the input field is still showing its hint.
        compose.onNodeWithText(activity.getString(R.string.chat_input_hint)).performTextInput(text)
        compose.onNodeWithContentDescription(activity.getString(R.string.send)).performClick()
    }

    private fun confirm() {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            ?: (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun menu(item: Int) {
        // Menu items exist as nodes only once the overflow menu is open, so the "more options"
        // click must come first.
        compose.onNodeWithContentDescription(activity.getString(R.string.more_options)).performClick()
        compose.onNodeWithText(activity.getString(item)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() {
        screen.destroy()
        // toList iterates over a copy, so removing accounts inside the loop does not change the
        // list being walked.
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun openingAChatShowsItsMessagesAndTellsTheSenderTheyWereRead() {
        start("hello alice")
        val fragment = open()
        // Counts only items whose type is not 3, so only the one message bob sent is compared.
        assertEquals(listOf("hello alice"), fragment.viewModel!!.uiState.value.messages.filter { it.type != 3 }.map { it.body })
        compose.onNodeWithText("hello alice").assertExists()
        // Opening the chat must send a read marker back: bob's copy of the message reaches the
        // displayed status.
        await { bobChat().messages.last().status == Message.STATUS_SEND_DISPLAYED }
    }

    @Test
    fun twoQuicklySentMessagesShowOnceEachInOneBubble() {
        start()
        val fragment = open()
        send("one")
        // Waiting for "one" to reach bob before typing "two" means the second message is sent only
        // after the first is out. The screen must still merge the two.
        await { bobChat().messages.any { it.body == "one" } }
        send("two")
        await { fragment.viewModel!!.uiState.value.messages.any { it.mergedBody.contains("two") } }
        // Expects one merged item whose body joins the texts with a blank line, "one\n\ntwo", and
        // no separate item for "two".
        assertEquals(listOf("one\n\ntwo"), fragment.viewModel!!.uiState.value.messages.filter { it.type != 3 }.map { it.mergedBody.toString() })
        compose.onAllNodesWithText("two", substring = true).assertCountEquals(1)
    }

    @Test
    fun sentTextAndTypingReachTheOtherSide() {
        start()
        open()
        compose.onNodeWithText(activity.getString(R.string.chat_input_hint)).performTextInput("how are you")
        // Text typed but not yet sent must already reach bob as a composing chat state.
        await { bobChat().mIncomingChatState == ChatState.COMPOSING }
        compose.onNodeWithContentDescription(activity.getString(R.string.send)).performClick()
        await { bobChat().messages.any { it.body == "how are you" } }
    }

    @Test
    fun replyQuotesTheMessageCopyPutsItOnTheClipboardAndShareOffersItsText() {
        start("first line")
        val fragment = open()
        fragment.select("first line", MessageSelectionAction.Reply)
        // Reply puts the quoted body in the input as "> " plus the text plus a newline, so
        // anything typed next starts on a new line.
        assertEquals("> first line\n", fragment.viewModel!!.uiState.value.inputText)
        fragment.select("first line", MessageSelectionAction.Copy)
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("first line", clipboard.primaryClip!!.getItemAt(0).text.toString())
        fragment.select("first line", MessageSelectionAction.Share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share goes through a system chooser, and the message text travels inside the chooser's
        // wrapped intent.
        assertEquals("first line", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun whatIsTypedAfterReplyGoesAfterTheQuote() {
        start("did it come?")
        val fragment = open()
        fragment.select("did it come?", MessageSelectionAction.Reply)
        // Matches the node that accepts text input, since after Reply the hint is gone and the
        // field can't be found by it.
        compose.onNode(hasSetTextAction()).performTextInput("Yes")
        assertEquals("> did it come?\nYes", fragment.viewModel!!.uiState.value.inputText)
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun twoFilesSentInQuickSuccessionShowAsTwoBubbles() {
        start()
        for (name in listOf("a.txt", "b.txt")) {
            val file = File(activity.cacheDir, name).apply { writeText(name) }
            // bob sends two files back to back. The callback ignores both success and error, and
            // delivery is checked by polling alice's messages.
            service.attachFileToConversation(bobChat(), Uri.fromFile(file), "text/plain", false, null, object : UiCallback<Message> {
                override fun error(i: Int, m: Message) {}
                override fun success(m: Message) {}
            })
        }
        await { aliceChat().messages.count { it.treatAsDownloadable() } == 2 }
        val fragment = open()
        await { fragment.viewModel!!.uiState.value.messages.count { it.type != 3 } == 2 }
        // Each file bubble shows a "check file size" label, one per file, which proves two
        // separate bubbles and no merging.
        compose.onAllNodesWithText(activity.getString(R.string.check_x_filesize, activity.getString(R.string.file))).assertCountEquals(2)
    }

    @Test
    fun theTopBarShowsTheContactOnlineThenWhenLastSeen() {
        // Turns on the preference that makes the top bar show last-seen times. commit() writes it
        // at once, before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit().putBoolean("last_activity", true).commit()
        start()
        service.pushContactToServer(alice.roster.getContact(bob.jid))
        // Both rosters are pushed so each account may see the other's presence, which the online
        // status in the top bar needs.
        service.pushContactToServer(bob.roster.getContact(alice.jid))
        open()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(activity.getString(R.string.account_status_online)).fetchSemanticsNodes().isNotEmpty() }
        // Disabling bob's account takes him offline, and the top bar should then switch to a
        // last-seen text of "just now".
        bob.setOption(Account.OPTION_DISABLED, true)
        service.updateAccount(bob)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(activity.getString(R.string.just_now)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun editingTheLastMessageCorrectsItOnTheOtherSide() {
        start()
        val fragment = open()
        send("see you at 5")
        await { bobChat().messages.any { it.body == "see you at 5" } }
        fragment.select("see you at 5", MessageSelectionAction.Edit)
        // Edit loads the message's body into the input so it can be changed.
        assertEquals("see you at 5", fragment.viewModel!!.uiState.value.inputText)
        fragment.viewModel!!.onInputChanged("see you at 6")
        compose.onNodeWithContentDescription(activity.getString(R.string.send)).performClick()
        await { bobChat().messages.any { it.body == "see you at 6" } }
        // The correction replaces bob's copy, so he still holds exactly one message.
        assertEquals(1, bobChat().messages.size)
    }

    @Test
    fun deletingAMessageDeletesItOnBothSides() {
        start()
        service.pushContactToServer(alice.roster.getContact(bob.jid))
        service.pushContactToServer(bob.roster.getContact(alice.jid))
        // Waits for presence so that bob is seen as online before the delete is sent.
        await { alice.roster.getContact(bob.jid).isOnline }
        val fragment = open()
        send("oops")
        await { bobChat().messages.any { it.body == "oops" } }
        fragment.select("oops", MessageSelectionAction.Delete)
        confirm()
        // Deletion is seen as the last message on both sides taking type TYPE_PRIVATE_FILE.
        await { aliceChat().messages.last().type == Message.TYPE_PRIVATE_FILE && bobChat().messages.last().type == Message.TYPE_PRIVATE_FILE }
    }

    @Test
    fun aMessageThatFailedIsSentAgain() {
        start()
        // A random local part gives a user that is not registered on the server yet, so the first
        // send fails.
        val ghost = "g" + UUID.randomUUID().toString().substring(0, 8)
        activity.onConversationSelected(service.findOrCreateConversation(alice, Jid.of("$ghost@localhost"), false, false, false))
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = ConversationFragment.findConversationFragment(activity)!!
        send("are you there")
        await { fragment.conversation!!.messages.lastOrNull()?.status == Message.STATUS_SEND_FAILED }
        // Registers that user through the server script. Exit code 0 means success, after which
        // sending again can reach the user.
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", ghost).start().waitFor())
        fragment.select("are you there", MessageSelectionAction.SendAgain)
        await { fragment.conversation!!.messages.lastOrNull()?.status == Message.STATUS_SEND }
    }

    @Test
    fun olderMessagesLoadFromTheStore() {
        start("newest")
        for (i in 1..55) {
            val old = Message(aliceChat(), "old $i", Message.ENCRYPTION_NONE, Message.STATUS_RECEIVED)
            // Stamps message i at 60 - i minutes before the newest message: "old 1" is 59 minutes
            // older and "old 55" is 5 minutes older. All of them sort before "newest".
            old.timeSent = aliceChat().messages.last().timeSent - 60_000L * (60 - i)
            // Written straight to the database, so they are not in the in-memory conversation and
            // can only come in through a load of older messages.
            service.databaseBackend.createMessage(old)
        }
        val fragment = open()
        LoadOlderMessages(fragment.viewModel!!).invoke()
        // 51 counted items means the newest message plus 50 of the 55 stored ones after a single
        // load.
        await { fragment.viewModel!!.uiState.value.messages.count { it.type != 3 } == 51 }
    }

    @Test
    fun reportingFromTheChatSendsTheReasonAndItsMessages() {
        OlympusServer().use { olympus ->
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
                .putString("olympus_url", olympus.url()).commit()
            start("buy cheap pills", "call me")
            open().select("buy cheap pills", MessageSelectionAction.Report)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Searches the dialog's view tree depth first and returns the first text field it
            // finds, since the dialog's field is not looked up by id.
            fun field(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }
            field(dialog.window!!.decorView)!!.setText("spam")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            await { olympus.lastReport != null }
            // The report must carry the typed reason as a JSON field, plus the reported message's
            // text.
            assertTrue(olympus.lastReport!!, olympus.lastReport!!.contains("\"reason\":\"spam\"") && olympus.lastReport!!.contains("buy cheap pills"))
            assertTrue(olympus.lastReport!!.contains(bob.jid.local!!))
        }
    }

    @Test
    fun reactionsGoBothWays() {
        start("lunch?")
        open()
        // A long press on the message opens the reaction choices. The idle lets that UI appear
        // before the emoji is tapped.
        compose.onNodeWithText("lunch?").performTouchInput { longClick() }
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("👍").performClick()
        await { bobChat().messages.last().emojiReactions.any { it.emoji == "👍" } }
        service.sendReaction(bobChat().messages.last(), "❤️")
        // Two reactions on alice's copy means bob's heart was added next to her thumbs up and did
        // not replace it.
        await { aliceChat().messages.last().emojiReactions.size == 2 }
        compose.waitUntil(5000) { compose.onAllNodesWithText("❤️", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun searchFindsTheChatsMessagesAndStepsThroughThem() {
        // Two of the three messages contain "red", so the search should report two hits.
        start("red apple", "green pear", "red cherry")
        val fragment = open()
        menu(R.string.search_conversation)
        compose.onNodeWithText(activity.getString(R.string.search)).performTextInput("red")
        await { fragment.viewModel!!.uiState.value.searchResultUuids.size == 2 }
        // The counter starts at the last hit ("2/2"). Previous steps back to "1/2", and next
        // returns to "2/2".
        compose.onNodeWithText("2/2").assertExists()
        compose.onNodeWithContentDescription(activity.getString(R.string.previous_search_hit)).performClick()
        compose.onNodeWithText("1/2").assertExists()
        compose.onNodeWithContentDescription(activity.getString(R.string.next_search_hit)).performClick()
        compose.onNodeWithText("2/2").assertExists()
    }

    @Test
    fun muteUnmuteAndClearHistoryFromTheMenu() {
        start("noise")
        open()
        menu(R.string.disable_notifications)
        // Turning notifications off asks for confirmation first. Turning them back on happens
        // without a dialog.
        compose.onNodeWithText(activity.getString(android.R.string.ok)).performClick()
        await { aliceChat().isMuted }
        menu(R.string.enable_notifications)
        await { !aliceChat().isMuted }
        menu(R.string.action_clear_history)
        confirm()
        // Reading at most one stored row and finding none means clearing emptied the history in
        // the database too.
        await { service.databaseBackend.getMessages(aliceChat(), 1).isEmpty() }
    }

    @Test
    fun endingAChatFromTheMenuArchivesItAndDeletingItClearsItsHistoryToo() {
        start("bye")
        val chat = aliceChat()
        open()
        menu(R.string.action_end_conversation)
        // Ending the chat archives it. It is then opened again so that its menu offers the delete
        // action.
        await { chat.status == Conversation.STATUS_ARCHIVED }
        open()
        menu(R.string.action_delete_chat)
        confirm()
        // Deleting leaves the chat archived and clears its stored messages.
        await { service.databaseBackend.getMessages(chat, 1).isEmpty() && chat.status == Conversation.STATUS_ARCHIVED }
    }

    @Test
    fun aGroupsOwnerInvitesFromTheMenuAndDeletingTheGroupDestroysIt() {
        start()
        // A random room name on the conference domain gives a new group, which alice creates and
        // joins.
        val group = service.findOrCreateConversation(alice, Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost"), true, true, false)
        // Polls until alice's own affiliation rank in the room is at least 4. Before she joins
        // there is no self, which counts as 0.
        await { (group.mucOptions.self?.affiliationValue?.rank ?: 0) >= 4 }
        activity.onConversationSelected(group)
        shadowOf(Looper.getMainLooper()).idle()
        menu(R.string.invite_contact)
        // Inviting launches the contact chooser activity, which Robolectric records instead of
        // starting.
        assertEquals(ChooseContactActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        menu(R.string.delete_group)
        confirm()
        // Deleting the group destroys the room on the server, and this shows as the DESTROYED
        // error in the group's options.
        await { group.mucOptions.error == MucOptions.MucError.DESTROYED }
    }

    @Test
    fun blockingFromTheChatBlocksTheContact() {
        start("spam")
        open().select("spam", MessageSelectionAction.Block)
        // Block asks for confirmation with a "block" button before the contact is blocked.
        compose.onNodeWithText(activity.getString(R.string.block)).performClick()
        await { aliceChat().isBlocked }
    }
}
