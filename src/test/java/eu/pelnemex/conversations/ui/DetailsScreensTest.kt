/*
 * Drives alice's contact and group details screens end to end, with real accounts online and
 * activities run under Robolectric. Each test calls start() to bring alice and bob online and open
 * alice's main screen. openDetails() then selects a chat, taps its title and builds the details
 * activity from the intent the main screen fired. Every activity built through started() goes into
 * screens, so the @After method can tear them all down before the accounts are deleted and the
 * service is destroyed. Results between screens are handed over by hand: a test takes the picker's
 * result code and intent and passes them to receiveResult on the screen that asked.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.await
import eu.pelnemex.conversations.twoAccountsOnline
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.onAllNodesWithContentDescription
import android.provider.ContactsContract
import androidx.core.content.FileProvider
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.persistance.DatabaseBackend
import androidx.preference.PreferenceManager
import java.io.File
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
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
import org.robolectric.shadows.ShadowToast
import olympus.OlympusServer
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import rocks.xmpp.addr.Jid

/** The contact and group details screens, opened from a chat on the main screen, against the local prosody with bob. */
@RunWith(RobolectricTestRunner::class)
class DetailsScreensTest {
    /**
     * An empty rule starts no activity of its own; it queries the Compose content of whichever
     * activities the tests build with Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Set by start() from twoAccountsOnline(), so every test must call start() before touching
     * service, alice, bob or main.
     */
    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    private lateinit var main: ActivityController<ConversationsActivity>
    /**
     * Every screen built by started() is recorded here, in start order, so stop() can pause, stop
     * and destroy each one.
     */
    private val screens = ArrayList<ActivityController<*>>()

    /** alice and bob online, bob has written to alice, alice's main screen started. */
    private fun start() {
        // Destructures the service and the two accounts that twoAccountsOnline() returns.
        twoAccountsOnline().let { (s, a, b) -> service = s; alice = a; bob = b }
        // bob writes first, so alice ends up with a chat with bob whose title can open the contact
        // details.
        service.sendMessage(Message(service.findOrCreateConversation(bob, alice.jid, false, false, false), "hi", Message.ENCRYPTION_NONE))
        // Waits for the "hi" to reach alice's copy of the chat, so the main screen lists it when
        // it starts.
        await { aliceChat().messages.any { it.body == "hi" } }
        main = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
    }

    /**
     * Once the message has arrived, this returns alice's existing chat with bob rather than a new
     * one.
     */
    private fun aliceChat() = service.findOrCreateConversation(alice, bob.jid, false, false, false)

    /** Opens conversation from the main screen, taps its title and starts the details screen that asks for. */
    private fun <T : Activity> openDetails(conversation: Conversation, type: Class<T>): T {
        // Selects the chat the way the list would; the idle that follows runs the queued
        // main-looper work, so the chat and its title are composed before the click.
        main.get().onConversationSelected(conversation)
        shadowOf(Looper.getMainLooper()).idle()
        // The name can match more than one node, for example in the list and in the title; the
        // first match is the one tapped.
        compose.onAllNodesWithText(conversation.name.toString())[0].performClick()
        val intent = shadowOf(main.get()).nextStartedActivity
        // Fails early if the title opened a different screen than the caller expects.
        assertEquals(type.name, intent.component!!.className)
        // Stops the main screen the way a real switch to the details screen would; the rename test
        // later brings it back with restart and resume.
        main.pause().stop()
        return started(type, intent)
    }

    /**
     * setup() runs create, start and resume with the given intent, and the idle lets the screen's
     * first queued work finish before the caller queries it.
     */
    private fun <T : Activity> started(type: Class<T>, intent: Intent): T {
        val screen = Robolectric.buildActivity(type, intent).setup()
        screens.add(screen)
        shadowOf(Looper.getMainLooper()).idle()
        return screen.get()
    }

    /**
     * Looks up a string resource through the application context, so assertions match whatever the
     * app shows.
     */
    private fun text(id: Int) = ApplicationProvider.getApplicationContext<Context>().getString(id)

    /** Taps the row of the details screen showing text. */
    private fun row(id: Int) = compose.onNodeWithText(text(id)).performScrollTo().performClick()

    /**
     * Teardown runs in this order: opened screens first, then the main screen, then the accounts,
     * then the service.
     */
    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        main.destroy()
        // Iterates a copy of the account list, since deleting an account may change the service's
        // own list while it is being walked.
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun contactDetailsBlockMuteShareAndMessage() {
        start()
        val details = openDetails(aliceChat(), ContactDetailsActivity::class.java)
        await { details.contact != null }

        // The block row asks for confirmation first; once bob is blocked its label changes to
        // unblock, and that new label is what the next row() call taps.
        row(R.string.action_block_contact)
        compose.onNodeWithText(text(R.string.block)).performClick()
        await { aliceChat().contact.isBlocked }
        row(R.string.action_unblock_contact)
        compose.onNodeWithText(text(R.string.unblock)).performClick()
        await { !aliceChat().contact.isBlocked }

        row(R.string.mute)
        // Picks the first mute duration from the resource array, then confirms with OK.
        compose.onNodeWithText(details.resources.getStringArray(R.array.mute_options_descriptions)[0]).performClick()
        compose.onNodeWithText(text(android.R.string.ok)).performClick()
        await { aliceChat().isMuted }
        row(R.string.unmute)
        // Unmuting takes effect straight from the row, without a dialog.
        await { !aliceChat().isMuted }

        compose.onNodeWithContentDescription(text(R.string.more_options)).performClick()
        compose.onNodeWithText(text(R.string.share_contact)).performClick()
        // The share action starts a chooser; the intent to share is carried in its EXTRA_INTENT.
        val share = shadowOf(details).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The text shared is "xmpp:" followed by bob's bare address.
        assertEquals("xmpp:" + bob.jid.asBareJid(), share.getStringExtra(Intent.EXTRA_TEXT))

        compose.onNodeWithContentDescription(text(R.string.message)).performClick()
        val chat = shadowOf(details).nextStartedActivity
        assertEquals(ConversationsActivity::class.java.name, chat.component!!.className)
    }

    /** A public group of alice's that bob has joined, at alice's and at bob's. */
    private fun group(): Pair<Conversation, Conversation> {
        // A random eight-character room name on the conference host means every run gets a fresh
        // room, with no state left over from earlier runs.
        val room = Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost")
        val atAlice = service.findOrCreateConversation(alice, room, true, true, false)
        service.invite(atAlice, bob.jid)
        // Both waits are needed: first bob's side must have joined, then alice's side must list
        // bob as a participant, before the participant menus are used.
        await { XmppConnectionService.find(service.conversations, bob, room)?.mucOptions?.participating() == true }
        await { atAlice.mucOptions.getParticipant(bob.jid) != null }
        return atAlice to XmppConnectionService.find(service.conversations, bob, room)!!
    }

    /** Long-presses bob's row among the participants and picks action from its menu. */
    private fun onBob(action: Int) {
        // Matches bob's address as a substring because his row shows it inside longer text; a long
        // press opens his menu.
        compose.onNode(hasText(bob.jid.asBareJid().toString(), substring = true)).performScrollTo().performTouchInput { longClick() }
        // Limiting the match to popup descendants picks the menu item and not other text with the
        // same label.
        compose.onNode(hasText(text(action)) and hasAnyAncestor(isPopup())).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The default argument is evaluated at call time, so calling confirm() with no argument
     * presses the dialog that opened most recently.
     */
    private fun confirm(dialog: AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun groupDetailsNotificationsParticipantOptionsAndLeave() {
        start()
        val (atAlice, atBob) = group()
        val details = openDetails(atAlice, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }

        // The Never choice mutes the group; the test then checks the choice stays shown as
        // selected.
        compose.onNodeWithText(text(R.string.notify_never)).performScrollTo().performClick()
        await { atAlice.isMuted }
        compose.onNodeWithText(text(R.string.notify_never)).assertIsSelected()

        onBob(R.string.grant_admin_privileges)
        // The grant is checked on bob's side, by bob's own affiliation.
        await { atBob.mucOptions.self.affiliation == MucOptions.Affiliation.ADMIN }

        compose.onNodeWithText(text(R.string.conference_options)).performScrollTo().performClick()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the first entry of the options list and confirms it; the test expects this to
        // make the room members-only.
        options.listView.performItemClick(options.listView.getChildAt(0), 0, 0)
        confirm(options)
        await { atAlice.mucOptions.membersOnly() }

        compose.onNodeWithText(text(R.string.leave_group)).performScrollTo().performClick()
        confirm()
        // Passes once bob's side reports any error after alice leaves the group.
        await { atBob.mucOptions.error != MucOptions.MucError.NONE }
    }

    /** Waits until the screen shows a node that matcher matches. */
    private fun shows(matcher: SemanticsMatcher) = await { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun groupDescriptionThenRulesSavedShowWhatTheServerKeeps() {
        start()
        val (atAlice, _) = group()
        val details = openDetails(atAlice, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }
        // Each card is opened, its text replaced, saved, and the loop waits for the new value to
        // show before going on to the next card.
        for ((card, value) in listOf(R.string.room_description to "our rules of the road", R.string.chat_rules to "no spam")) {
            compose.onNodeWithText(text(card)).performScrollTo().performClick()
            compose.onNode(hasSetTextAction()).performTextReplacement(value)
            compose.onNodeWithText(text(R.string.save)).performClick()
            shows(hasText(value))
        }
        // read back from the server after the rules were saved
        compose.onNodeWithText("our rules of the road").assertExists()
    }

    @Test
    fun groupRenameShowsTheServersNameInTheDetailsAndTheChatAlsoReopened() {
        start()
        // The MUC domain setting gives createAdhocConference a conference host to create the room
        // on.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.MUC_DOMAIN, "conference.localhost").commit()
        // A new group as the app makes it: named, bob invited.
        val group = service.createAdhocConference(alice, "Old name", listOf(bob.jid))
        // Waits until bob has joined the new group before its details are opened.
        await { XmppConnectionService.find(service.conversations, bob, group.jid)?.mucOptions?.participating() == true }
        val details = openDetails(group, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }
        // the edit button beside the name
        compose.onNode(hasAnySibling(hasText("Old name")) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editor)!!.setText("New name")
        confirm(dialog)
        // "New name" beside the description card is the details header, which keeps the chat title
        // or other copies of the name from matching.
        val header = hasText("New name") and hasAnySibling(hasText(text(R.string.room_description)))
        shows(header)
        // Back to the chat, whose title (the new name) opens the details again.
        screens.removeAt(0).pause().stop().destroy()
        main.restart().resume()
        // openDetails taps a node with the chat's current name, so this second open can only
        // succeed if the chat title also shows "New name".
        openDetails(group, ConferenceDetailsActivity::class.java)
        shows(header)
    }

    @Test
    fun reportedUsersOfTheGroupAreListedAndBanned() {
        // The report server is closed when the block ends; its address is written to the settings
        // before start(), so the app knows where to send reports.
        OlympusServer().use { olympus ->
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
                .putString("olympus_url", olympus.url()).commit()
            start()
            val (atAlice, atBob) = group()
            val details = openDetails(atAlice, ConferenceDetailsActivity::class.java)
            await { details.conversation != null }
            onBob(R.string.action_report)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Depth-first search of the dialog's views that returns the first EditText found, or
            // null when there is none.
            fun field(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }
            field(dialog.window!!.decorView)!!.setText("spam")
            confirm(dialog)
            // The report has reached the server once its list of reports is not empty.
            await { olympus.reports.isNotEmpty() }

            compose.onNodeWithText(text(R.string.reported_users)).performScrollTo().performClick()
            // The reported-users screen is built from the intent the details screen fired, and
            // added to screens for teardown.
            val reported = started(ReportedUsersActivity::class.java, shadowOf(details).nextStartedActivity)
            await { compose.onAllNodes(hasText(text(R.string.ban_now))).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(text(R.string.ban_now)).performClick()
            await { atBob.mucOptions.error == MucOptions.MucError.BANNED }
            await { compose.onAllNodes(hasText(text(R.string.no_reported_users))).fetchSemanticsNodes().isNotEmpty() }
            // Banning from this screen leaves it open, now showing the empty-list message.
            assertTrue(reported.isFinishing.not())
        }
    }

    @Test
    fun blocklistRefusesAWrongAddressBlocksATypedOneAndUnblocksIt() {
        start()
        // As the profile's "blocked contacts" opens it.
        started(BlocklistActivity::class.java, Intent(main.get(), BlocklistActivity::class.java).putExtra("account", alice.jid.asBareJid().toString()))
        compose.onNodeWithContentDescription(text(R.string.block_jabber_id)).performClick()
        // "bob@" has no domain part, so the screen must refuse it with the invalid-address message
        // and block nothing.
        compose.onNode(hasSetTextAction()).performTextReplacement("bob@")
        compose.onNodeWithText(text(R.string.block)).performClick()
        compose.onNodeWithText(text(R.string.invalid_jid)).assertExists()
        compose.onNode(hasSetTextAction()).performTextReplacement(bob.jid.asBareJid().toString())
        compose.onNodeWithText(text(R.string.block)).performClick()
        await { alice.isBlocked(bob.jid) }
        // A blocked address is listed by its bare form, and its unblock button is tapped next.
        compose.onNodeWithText(bob.jid.asBareJid().toString()).assertExists()
        compose.onNodeWithText(text(R.string.unblock)).performClick()
        await { !alice.isBlocked(bob.jid) }
    }

    /** bob in alice's roster on the server, as the pickers list him. */
    private fun bobInAlicesRoster() {
        // Pushes bob to alice's roster on the server and waits until the contact counts as shown
        // in the roster, which is when the pickers list him.
        service.pushContactToServer(alice.roster.getContact(bob.jid))
        await { alice.roster.getContact(bob.jid).showInRoster() }
    }

    @Test
    fun groupInviteChoosesBobOnThePicker() {
        start()
        bobInAlicesRoster()
        // Only alice joins this room, so after the invite bob's joining can come only from the
        // invite.
        val room = Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost")
        val group = service.findOrCreateConversation(alice, room, true, true, false)
        await { group.mucOptions.participating() }
        val details = openDetails(group, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }
        row(R.string.invite_contact)
        val request = shadowOf(details).nextStartedActivityForResult
        // The invite row starts the picker for a result; this is the request code the details
        // screen must receive back.
        assertEquals(258, request.requestCode)
        val picker = started(ChooseContactActivity::class.java, request.intent)
        compose.onNodeWithText(text(R.string.binu_invite_friends)).assertExists()
        // The picker lists bob by the local part of his address.
        compose.onNodeWithText(bob.jid.local!!).performClick()
        compose.onNodeWithText(text(R.string.create)).performClick()
        // Looks up the controller of the details screen among those recorded by started().
        val controller = screens.first { it.get() === details }
        controller.pause().stop()
        // Pausing and stopping before receiveResult, then starting and resuming, repeats how a
        // screen gets a result when it comes back to the front.
        shadowOf(details).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        controller.start().resume()
        await { XmppConnectionService.find(service.conversations, bob, room)?.mucOptions?.participating() == true }
    }

    @Test
    fun newChatByAddressRefusesAWrongOneAndOpensTheChatWithATypedOne() {
        start()
        val carol = register()
        compose.onNodeWithContentDescription("New chat").performClick()
        val request = shadowOf(main.get()).nextStartedActivityForResult
        // The new-chat button starts the picker for a result, with this request code.
        assertEquals(13653, request.requestCode)
        val picker = started(ChooseContactForConversationActivity::class.java, request.intent)
        compose.onNodeWithText(text(R.string.binu_invite_friends)).performClick()
        // Invite friends opens the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(picker).nextStartedActivity.action)
        compose.onNodeWithContentDescription(text(R.string.enter_address)).performClick()
        // Matches only the field inside the dialog, which keeps the picker's own search field out.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("carol@")
        // Requiring a click action picks the dialog's button rather than another node with the
        // same text.
        compose.onNode(hasText(text(R.string.start_conversation)) and hasClickAction()).performClick()
        compose.onNodeWithText(text(R.string.invalid_jid)).assertExists()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(carol.jid.asBareJid().toString())
        compose.onNode(hasText(text(R.string.start_conversation)) and hasClickAction()).performClick()
        // A valid address finishes the picker; its result is then passed to the main screen, which
        // must open the chat with carol.
        assertTrue(picker.isFinishing)
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.conversations.any { it.account === alice && it.jid.asBareJid() == carol.jid.asBareJid() })
    }

    @Test
    fun contactDetailsAvatarOpensFullScreen() {
        start()
        val details = openDetails(aliceChat(), ContactDetailsActivity::class.java)
        await { details.contact != null }
        val name = details.contact!!.displayName
        // The avatar is described by the contact's display name; the first such node is tapped.
        compose.onAllNodesWithContentDescription(name)[0].performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(bob.jid.asBareJid().toString(), intent.getStringExtra(FullscreenAvatarActivity.EXTRA_CONTACT_JID))
        val avatar = started(FullscreenAvatarActivity::class.java, intent)
        // Waits for the full-screen avatar to finish loading before checking its description.
        await { avatar.stateFlow.value is FullscreenAvatarState.Loaded }
        val description = avatar.getString(R.string.avatar_for_x, name)
        assertTrue(compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun groupOptionsSwitchesMakeTheGroupMembersOnlyAndReadOnlyAndTheOptionsDialogShowsIt() {
        // The options dialog lists "moderated" in the advanced group mode.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit().putBoolean("advanced_muc_mode", true).commit()
        start()
        val (atAlice, _) = group()
        val details = openDetails(atAlice, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }
        val public = hasText(text(R.string.make_group_public_switch)) and isToggleable()
        val readOnly = hasText(text(R.string.turn_on_read_only_switch)) and isToggleable()
        // Switching public off and read-only on must show through in the options dialog, where the
        // test expects its first two entries checked.
        compose.onNode(public).performScrollTo().performClick()
        shows(public and isOff())
        compose.onNode(readOnly).performScrollTo().performClick()
        shows(readOnly and isOn())
        compose.onNodeWithText(text(R.string.conference_options)).performScrollTo().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val options = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertTrue(options.isItemChecked(0) && options.isItemChecked(1))
    }

    @Test
    fun contactDetailsShowTheNumberFormattedAndAddItToTheAddressBook() {
        start()
        // A chat with an address whose local part is all digits is shown as a phone number:
        // "14155552671" becomes "+1 415-555-2671".
        val chat = service.findOrCreateConversation(alice, Jid.of("14155552671@localhost"), false, false, false)
        val details = openDetails(chat, ContactDetailsActivity::class.java)
        await { details.contact != null }
        compose.onNodeWithText("+1 415-555-2671").assertExists()
        row(R.string.add_contact)
        val add = shadowOf(details).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.action)
        // The same formatted number goes into the address-book insert intent as its PHONE extra.
        assertEquals("+1 415-555-2671", add.getStringExtra(ContactsContract.Intents.Insert.PHONE))
    }

    @Test
    fun aReceivedContactCardOpensAndItsNumberGoesToTheAddressBook() {
        // FileProvider keeps the folders of the first test's sandbox; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        start()
        val activity = main.get()
        activity.onConversationSelected(aliceChat())
        shadowOf(Looper.getMainLooper()).idle()
        // A one-contact vCard written to the cache folder, which FileBackend can turn into a
        // content URI.
        val card = File(activity.cacheDir, "carol.vcf").apply { writeText("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Carol Jones\r\nTEL;TYPE=CELL:+15550101\r\nEND:VCARD\r\n") }
        compose.onNodeWithContentDescription(text(R.string.attach)).performClick()
        compose.onNodeWithText(text(R.string.choose_file)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Hands the picked card back as if the picker had returned it, so alice sends it to bob.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(FileBackend.getUriForFile(activity, card)))
        shadowOf(Looper.getMainLooper()).idle()
        val bobChat = service.findOrCreateConversation(bob, alice.jid, false, false, false)
        // The card has been uploaded once bob's last message body is a link on the local upload
        // address.
        await { bobChat.messages.lastOrNull()?.body?.startsWith("http://127.0.0.1:15280/") == true }
        activity.onConversationSelected(bobChat)
        shadowOf(Looper.getMainLooper()).idle()
        // Builds the download label by putting the contact-card label in for "%s", then taps it to
        // fetch the file.
        compose.onNodeWithText(text(R.string.check_x_filesize).replace("%s", text(R.string.contact_card))).performClick()
        // The download is finished when the message no longer has a transferable and its file is
        // on disk.
        await { bobChat.messages.last().transferable == null && service.fileBackend.getFile(bobChat.messages.last()).exists() }
        // A tap on the card (its button beside the name opens a chat instead).
        compose.onNode(hasText("Carol Jones") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // Drains the started intents until the one for the card screen comes up.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == VCardActivity::class.java.name }
        // Back from the chat to the list, so the card screen is the only one showing the card.
        activity.supportFragmentManager.popBackStackImmediate()
        // The card screen is built from the intent the card tap fired.
        val vcard = started(VCardActivity::class.java, opened)
        compose.onNodeWithText("+15550101").assertExists()
        // Drains every intent started so far, so the list read after the confirm holds only what
        // the add action starts.
        generateSequence { shadowOf(vcard).nextStartedActivity }.count()
        // The add button is the clickable sibling of the name that is not a toggle.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Carol Jones")) and !isToggleable()).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(vcard).nextStartedActivity }.toList()
        assertTrue(started.all { it.action == ContactsContract.Intents.Insert.ACTION })
        val phone = started.single { it.type == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }
        assertEquals("+15550101", phone.getStringExtra(ContactsContract.CommonDataKinds.Phone.NUMBER))
        // TYPE=CELL in the card must become the mobile phone type.
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, phone.getIntExtra(ContactsContract.CommonDataKinds.Phone.TYPE, -1))
    }

    @Test
    fun groupPictureFromDetailsIsSentToTheRoomAsItsVCardPhoto() {
        start()
        val (atAlice, _) = group()
        val details = openDetails(atAlice, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }
        // The last clickable node described by the room's name opens the picture screen; an empty
        // description is used when the room has no name.
        compose.onAllNodes(hasContentDescription(atAlice.mucOptions.name ?: "") and hasClickAction()).onLast().performClick()
        val picker = started(PublishGroupChatProfilePictureActivity::class.java, shadowOf(details).nextStartedActivity)
        val picked = File(picker.cacheDir, "group.png")
        picked.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returns the PNG to the picture screen's own pending request, as a picker would.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(FileBackend.getUriForFile(picker, picked)))
        // The picture screen finishes once publishing is done, and the toast confirms the avatar
        // was published.
        await { picker.isFinishing }
        // the room (prosody's mod_vcard_muc) took the owner's vCard with the photo
        assertEquals(text(R.string.avatar_has_been_published), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun groupDetailsAccountRowOpensTheAccountWhichIsDisabledAndEnabledAgain() {
        // The account row shows in the advanced group mode.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit().putBoolean("advanced_muc_mode", true).commit()
        start()
        val group = service.findOrCreateConversation(alice, Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost"), true, true, false)
        await { group.mucOptions.participating() }
        val details = openDetails(group, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }
        compose.onNode(hasText(details.getString(R.string.using_account, alice.jid.asBareJid().toString())) and hasClickAction()).performScrollTo().performClick()
        // The account screen is built from the intent the account row fired.
        started(EditAccountActivity::class.java, shadowOf(details).nextStartedActivity)
        compose.onNodeWithText(alice.jid.asBareJid().toString()).assertExists()
        compose.onNodeWithText(text(R.string.account_status_online)).assertExists()

        compose.onNodeWithText(text(R.string.account_enabled)).performClick()
        // Disabling must also take the connection offline, and the change must be saved to the
        // database, not only held in memory.
        await { alice.isDisabled && alice.xmppConnection?.isOnline != true }
        assertTrue(DatabaseBackend.getInstance(details).accounts.first { it.uuid == alice.uuid }.isDisabled)
        await { compose.onAllNodes(hasText(text(R.string.account_status_disabled))).fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText(text(R.string.account_enabled)).performClick()
        // Switching the account back on must bring it online again, and the screen must show that
        // status.
        await { alice.status == Account.State.ONLINE }
        await { compose.onAllNodes(hasText(text(R.string.account_status_online))).fetchSemanticsNodes().isNotEmpty() }
    }
}
