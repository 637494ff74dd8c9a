package eu.pelnemex.conversations.ui.conversation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.recyclerview.widget.RecyclerView
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.await
import eu.pelnemex.conversations.twoAccountsOnline
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ConversationFragmentHandler
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.theme.MoyaColors
import java.util.UUID
import nu.bi.moya.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import rocks.xmpp.addr.Jid
import petrov.kristiyan.colorpicker.CustomDialog

/** The chat's input bar, its emoji panels, banners and error dialog, from alice's main screen, bob on the other side (local prosody). */
@RunWith(RobolectricTestRunner::class)
class ChatInputBarTest {
    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    private lateinit var activity: ConversationsActivity
    private lateinit var screen: ActivityController<ConversationsActivity>

    private fun start() {
        twoAccountsOnline().let { (s, a, b) -> service = s; alice = a; bob = b }
        screen = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        activity = screen.get()
    }

    private fun chat(account: Account, with: Jid) = service.findOrCreateConversation(account, with, false, false, false)

    private fun open(conversation: Conversation): ConversationFragment {
        activity.onConversationSelected(conversation)
        shadowOf(Looper.getMainLooper()).idle()
        return ConversationFragment.findConversationFragment(activity)!!
    }

    private fun text(id: Int) = activity.getString(id)

    private fun click(id: Int) {
        compose.onNodeWithText(text(id)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(body: String) {
        compose.onNodeWithText(text(R.string.chat_input_hint)).performTextInput(body)
        compose.onNodeWithContentDescription(text(R.string.send)).performClick()
    }

    @After
    fun stop() {
        screen.destroy()
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun anEmojiPickedInThePanelOrFoundBySearchGoesIntoTheInput() {
        start()
        val fragment = open(chat(alice, bob.jid))
        compose.onNodeWithContentDescription(text(R.string.emoji)).performClick()
        // The first is the section's tab, the second its entry in the grid.
        compose.onAllNodesWithText("😀").onLast().performClick()
        assertEquals("😀", fragment.viewModel!!.uiState.value.inputText)

        compose.onNodeWithContentDescription(text(R.string.search_emoji)).performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("pile of")
        compose.onNodeWithText("💩").performClick()
        assertEquals("😀💩", fragment.viewModel!!.uiState.value.inputText)
        // The search panel's back leads to the emoji panel, whose button closes it.
        compose.onAllNodesWithContentDescription("Back").onLast().performClick()
        assertTrue(fragment.viewModel!!.uiState.value.showEmojiPanel)
        compose.onNodeWithContentDescription(text(R.string.emoji)).performClick()
        assertTrue(!fragment.viewModel!!.uiState.value.showEmojiPanel && !fragment.viewModel!!.uiState.value.showEmojiSearchPanel)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSolidColourChosenFromTheMenuIsStoredWithTheChatAndDrawnBehindItAndTheDefaultPutsThePatternBack() {
        start()
        val fragment = open(chat(alice, bob.jid))
        compose.onNodeWithContentDescription(text(R.string.more_options)).performClick()
        click(R.string.wallpaper)
        click(R.string.wallpaper_solid_color)
        val palette = (ShadowDialog.getLatestDialog() as CustomDialog).findViewById<RecyclerView>(R.id.color_palette)!!
        palette.measure(0, 0)
        palette.layout(0, 0, 1000, 1000)
        palette.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val color = MoyaColors.WallpaperPalette[2]
        assertEquals("color:$color", fragment.conversation!!.getAttribute("wallpaper"))
        await { fragment.viewModel!!.uiState.value.wallpaper == WallpaperSource.Color(color) }
        compose.waitForIdle()
        val view = fragment.requireView()
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(image))
        assertEquals(color, image.getPixel(image.width / 2, image.height / 2))
        compose.onNodeWithContentDescription(text(R.string.more_options)).performClick()
        click(R.string.wallpaper)
        click(R.string.wallpaper_default)
        await { fragment.viewModel!!.uiState.value.wallpaper == WallpaperSource.Default.INSTANCE }
    }

    @Test
    fun aMessageTheServerRefusedShowsItsErrorInADialog() {
        start()
        val fragment = open(chat(alice, Jid.of("nobody" + UUID.randomUUID().toString().substring(0, 8) + "@localhost")))
        send("anyone there?")
        await { fragment.conversation!!.messages.any { it.status == Message.STATUS_SEND_FAILED } }
        val failed = fragment.conversation!!.messages.first { it.body == "anyone there?" }
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 0).invoke(listOf(failed))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.viewModel!!.selectionAvailability().canShowError)
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 6).invoke(MessageSelectionAction.ShowError)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(failed.errorMessage, dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aStrangersMessageShowsTheUnknownSenderBannerAndAllowingAddsThemToContacts() {
        start()
        service.sendMessage(Message(chat(bob, alice.jid), "hi, we met yesterday", Message.ENCRYPTION_NONE))
        await { chat(alice, bob.jid).messages.any { it.body == "hi, we met yesterday" } }
        val fragment = open(chat(alice, bob.jid))
        await { fragment.viewModel!!.uiState.value.unknownSender != null }
        compose.onNodeWithText(text(R.string.unknown_contact_notice)).assertExists()
        click(R.string.unknown_contact_action_allow_chat)
        await { fragment.conversation!!.contact.showInRoster() }
        await { fragment.viewModel!!.uiState.value.unknownSender == null }
        compose.onAllNodesWithText(text(R.string.unknown_contact_notice)).assertCountEquals(0)
    }

    @Test
    fun correctingAMessageShowsTheBannerWhoseCloseEndsTheCorrection() {
        start()
        val fragment = open(chat(alice, bob.jid))
        send("helo")
        await { chat(bob, alice.jid).messages.any { it.body == "helo" } }
        val sent = fragment.conversation!!.messages.last { it.body == "helo" }
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 0).invoke(listOf(sent))
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 6).invoke(MessageSelectionAction.Edit)
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText(text(R.string.correct_message)).assertExists()
        compose.onNodeWithContentDescription(text(R.string.cancel)).performClick()
        assertNull(fragment.viewModel!!.uiState.value.correctingMessage)
        compose.onAllNodesWithText(text(R.string.correct_message)).assertCountEquals(0)
    }

    @Test
    fun aDisabledAccountsChatOffersToEnableIt() {
        start()
        alice.setOption(Account.OPTION_DISABLED, true)
        service.updateAccount(alice)
        await { alice.status != Account.State.ONLINE }
        open(chat(alice, bob.jid))
        compose.onNodeWithText(text(R.string.this_account_is_disabled)).assertExists()
        click(R.string.enable)
        await { !alice.isDisabled && alice.status == Account.State.ONLINE }
    }

    @Test
    fun aDestroyedGroupShowsItsNoticeWhoseLeaveHidesTheChat() {
        start()
        val room = Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost")
        val atAlice = service.findOrCreateConversation(alice, room, true, true, false)
        service.invite(atAlice, bob.jid)
        await { XmppConnectionService.find(service.conversations, bob, room)?.mucOptions?.participating() == true }
        val atBob = XmppConnectionService.find(service.conversations, bob, room)!!
        service.destroyConversation(atAlice, null)
        await { atBob.mucOptions.error == MucOptions.MucError.DESTROYED }
        open(atBob)
        compose.onNodeWithText(text(R.string.group_chat_has_been_destroyed)).assertExists()
        click(R.string.leave)
        await { atBob.status == Conversation.STATUS_ARCHIVED }
    }

    @Test
    fun moreReactionsOpensTheEmojiSearchSheetWhosePickBecomesTheReaction() {
        start()
        service.sendMessage(Message(chat(bob, alice.jid), "guess what", Message.ENCRYPTION_NONE))
        await { chat(alice, bob.jid).messages.any { it.body == "guess what" } }
        val fragment = open(chat(alice, bob.jid))
        fragment.viewModel!!.onMoreReactions(activity, fragment.conversation!!.messages.first { it.body == "guess what" })
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("pile of")
        compose.onNodeWithText("💩").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("emoji_search") == null)
        await { fragment.conversation!!.messages.first { it.body == "guess what" }.emojiReactions.any { it.emoji == "💩" } }
    }
}
