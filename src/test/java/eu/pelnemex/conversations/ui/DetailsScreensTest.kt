package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.await
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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
import androidx.compose.ui.test.isPopup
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
import olympus.OlympusServer
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
        compose.onAllNodesWithText(conversation.name.toString())[0].performClick()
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

    /** A public group of alice's that bob has joined, at alice's and at bob's. */
    private fun group(): Pair<Conversation, Conversation> {
        val room = Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost")
        val atAlice = service.findOrCreateConversation(alice, room, true, true, false)
        service.invite(atAlice, bob.jid)
        await { XmppConnectionService.find(service.conversations, bob, room)?.mucOptions?.participating() == true }
        await { atAlice.mucOptions.getParticipant(bob.jid) != null }
        return atAlice to XmppConnectionService.find(service.conversations, bob, room)!!
    }

    /** Long-presses bob's row among the participants and picks action from its menu. */
    private fun onBob(action: Int) {
        compose.onNode(hasText(bob.jid.asBareJid().toString(), substring = true)).performScrollTo().performTouchInput { longClick() }
        compose.onNode(hasText(text(action)) and hasAnyAncestor(isPopup())).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm(dialog: AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun groupDetailsDescriptionNotificationsParticipantOptionsAndLeave() {
        start()
        val (atAlice, atBob) = group()
        val details = openDetails(atAlice, ConferenceDetailsActivity::class.java)
        await { details.conversation != null }

        compose.onNodeWithText(text(R.string.room_description)).performScrollTo().performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("our rules of the road")
        compose.onNodeWithText(text(R.string.save)).performClick()
        for (i in 0 until 50) {
            service.retrieveCurrentMucSubState(alice, atAlice.jid.asBareJid())
            await { true }
            if (atAlice.getAttribute("muc_room_description")?.contains("our rules") == true) break
            Thread.sleep(100)
        }
        assertTrue(atAlice.getAttribute("muc_room_description")!!.contains("our rules of the road"))

        compose.onNodeWithText(text(R.string.notify_never)).performScrollTo().performClick()
        await { atAlice.isMuted }
        compose.onNodeWithText(text(R.string.notify_never)).assertIsSelected()

        onBob(R.string.grant_admin_privileges)
        await { atBob.mucOptions.self.affiliation == MucOptions.Affiliation.ADMIN }

        compose.onNodeWithText(text(R.string.conference_options)).performScrollTo().performClick()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        options.listView.performItemClick(options.listView.getChildAt(0), 0, 0)
        confirm(options)
        await { atAlice.mucOptions.membersOnly() }

        compose.onNodeWithText(text(R.string.leave_group)).performScrollTo().performClick()
        confirm()
        await { atBob.mucOptions.error != MucOptions.MucError.NONE }
    }

    @Test
    fun reportedUsersOfTheGroupAreListedAndBanned() {
        OlympusServer().use { olympus ->
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
                .putString("olympus_url", olympus.url()).commit()
            start()
            val (atAlice, atBob) = group()
            val details = openDetails(atAlice, ConferenceDetailsActivity::class.java)
            await { details.conversation != null }
            onBob(R.string.action_report)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            fun field(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }
            field(dialog.window!!.decorView)!!.setText("spam")
            confirm(dialog)
            await { olympus.reports.isNotEmpty() }

            compose.onNodeWithText(text(R.string.reported_users)).performScrollTo().performClick()
            val reported = started(ReportedUsersActivity::class.java, shadowOf(details).nextStartedActivity)
            await { compose.onAllNodes(hasText(text(R.string.ban_now))).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(text(R.string.ban_now)).performClick()
            await { atBob.mucOptions.error == MucOptions.MucError.BANNED }
            await { compose.onAllNodes(hasText(text(R.string.no_reported_users))).fetchSemanticsNodes().isNotEmpty() }
            assertTrue(reported.isFinishing.not())
        }
    }

    @Test
    fun blocklistRefusesAWrongAddressBlocksATypedOneAndUnblocksIt() {
        start()
        // As the profile's "blocked contacts" opens it.
        started(BlocklistActivity::class.java, Intent(main.get(), BlocklistActivity::class.java).putExtra("account", alice.jid.asBareJid().toString()))
        compose.onNodeWithContentDescription(text(R.string.block_jabber_id)).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("bob@")
        compose.onNodeWithText(text(R.string.block)).performClick()
        compose.onNodeWithText(text(R.string.invalid_jid)).assertExists()
        compose.onNode(hasSetTextAction()).performTextReplacement(bob.jid.asBareJid().toString())
        compose.onNodeWithText(text(R.string.block)).performClick()
        await { alice.isBlocked(bob.jid) }
        compose.onNodeWithText(bob.jid.asBareJid().toString()).assertExists()
        compose.onNodeWithText(text(R.string.unblock)).performClick()
        await { !alice.isBlocked(bob.jid) }
    }
}
