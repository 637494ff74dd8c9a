/*
 * Exercises alice's chat screen in ConversationsActivity against bob on the local server. It
 * covers the emoji panels, wallpapers, the error dialog, the unknown-sender, correction,
 * disabled-account and group banners, the participant sheet and reactions. start() brings both
 * accounts online and builds the activity. open() selects a conversation and idles the main
 * looper, so the ConversationFragment exists before a test reads it. Message actions go through
 * ConversationFragmentHandler: one handler, built with 0, receives the selected messages, and
 * another, built with 6, receives the action. stop() destroys the activity before the accounts are
 * deleted and the service destroyed.
 */
package eu.pelnemex.conversations.ui.conversation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.core.content.FileProvider
import com.yalantis.ucrop.UCropActivity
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
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ConversationFragmentHandler
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.CropImageAction
import eu.pelnemex.conversations.ui.ImageCropperActivity
import eu.pelnemex.conversations.ui.widget.MucRequestView
import eu.pelnemex.conversations.ui.theme.MoyaColors
import java.io.File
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
    /**
     * Kept alongside activity so stop() can destroy it through the controller.
     */
    private lateinit var screen: ActivityController<ConversationsActivity>

    private fun start() {
        twoAccountsOnline().let { (s, a, b) -> service = s; alice = a; bob = b }
        screen = Robolectric.buildActivity(ConversationsActivity::class.java).setup()
        activity = screen.get()
    }

    /**
     * The same call serves both sides: with alice's account it is her chat with bob, and with
     * bob's account it is his chat with alice.
     */
    private fun chat(account: Account, with: Jid) = service.findOrCreateConversation(account, with, false, false, false)

    private fun open(conversation: Conversation): ConversationFragment {
        activity.onConversationSelected(conversation)
        // Selection is posted to the main thread, so idling is needed; the !! fails the test if no
        // fragment was attached.
        shadowOf(Looper.getMainLooper()).idle()
        return ConversationFragment.findConversationFragment(activity)!!
    }

    private fun text(id: Int) = activity.getString(id)

    private fun click(id: Int) {
        // Each tap is followed by an idle, so dialogs and fragments it posts exist before the next
        // lookup.
        compose.onNodeWithText(text(id)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(body: String) {
        // The input field is found by its hint, so this only works while the field is empty.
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
        // The tap puts the emoji into the view model's input text, not only on screen.
        assertEquals("😀", fragment.viewModel!!.uiState.value.inputText)

        compose.onNodeWithContentDescription(text(R.string.search_emoji)).performClick()
        // The search field is the last node that accepts text, after the chat input.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("pile of")
        compose.onNodeWithText("💩").performClick()
        // A pick from search is appended after the first emoji rather than replacing it.
        assertEquals("😀💩", fragment.viewModel!!.uiState.value.inputText)
        // The search panel's back leads to the emoji panel, whose button closes it.
        compose.onAllNodesWithContentDescription("Back").onLast().performClick()
        assertTrue(fragment.viewModel!!.uiState.value.showEmojiPanel)
        compose.onNodeWithContentDescription(text(R.string.emoji)).performClick()
        // Closing must leave both the emoji panel and the search panel shut.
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
        // The colour picker is a CustomDialog holding a RecyclerView of colours.
        val palette = (ShadowDialog.getLatestDialog() as CustomDialog).findViewById<RecyclerView>(R.id.color_palette)!!
        // The palette is measured and laid out by hand to 1000 by 1000 pixels, so it creates its
        // child views; the third child is then clicked.
        palette.measure(0, 0)
        palette.layout(0, 0, 1000, 1000)
        palette.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The third child stands for the third entry of WallpaperPalette.
        val color = MoyaColors.WallpaperPalette[2]
        // The choice is stored on the conversation as "color:" followed by the colour as an int.
        assertEquals("color:$color", fragment.conversation!!.getAttribute("wallpaper"))
        // The stored value must also reach the view model as a colour wallpaper.
        await { fragment.viewModel!!.uiState.value.wallpaper == WallpaperSource.Color(color) }
        compose.waitForIdle()
        val view = fragment.requireView()
        // The fragment's view is drawn into a bitmap of its own size, and the pixel at its centre
        // must be exactly the chosen colour.
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(image))
        assertEquals(color, image.getPixel(image.width / 2, image.height / 2))
        compose.onNodeWithContentDescription(text(R.string.more_options)).performClick()
        click(R.string.wallpaper)
        click(R.string.wallpaper_default)
        // Choosing the default must bring back the default wallpaper in the view model.
        await { fragment.viewModel!!.uiState.value.wallpaper == WallpaperSource.Default.INSTANCE }
    }

    @Test
    fun aMessageTheServerRefusedShowsItsErrorInADialog() {
        start()
        // A random user on localhost that was never registered, so the server refuses the message.
        val fragment = open(chat(alice, Jid.of("nobody" + UUID.randomUUID().toString().substring(0, 8) + "@localhost")))
        send("anyone there?")
        // The wait ends once any message in the chat is marked as failed.
        await { fragment.conversation!!.messages.any { it.status == Message.STATUS_SEND_FAILED } }
        val failed = fragment.conversation!!.messages.first { it.body == "anyone there?" }
        // The failed message is passed as the selection; only then can the error action be
        // offered.
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 0).invoke(listOf(failed))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.viewModel!!.selectionAvailability().canShowError)
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 6).invoke(MessageSelectionAction.ShowError)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message text must be the error stored on the message.
        assertEquals(failed.errorMessage, dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aStrangersMessageShowsTheUnknownSenderBannerAndAllowingAddsThemToContacts() {
        start()
        // Bob writes to alice before she has him as a contact, so alice sees him as an unknown
        // sender.
        service.sendMessage(Message(chat(bob, alice.jid), "hi, we met yesterday", Message.ENCRYPTION_NONE))
        await { chat(alice, bob.jid).messages.any { it.body == "hi, we met yesterday" } }
        val fragment = open(chat(alice, bob.jid))
        await { fragment.viewModel!!.uiState.value.unknownSender != null }
        compose.onNodeWithText(text(R.string.unknown_contact_notice)).assertExists()
        click(R.string.unknown_contact_action_allow_chat)
        // Allowing the chat adds bob to alice's contacts; the banner goes away only after that.
        await { fragment.conversation!!.contact.showInRoster() }
        await { fragment.viewModel!!.uiState.value.unknownSender == null }
        compose.onAllNodesWithText(text(R.string.unknown_contact_notice)).assertCountEquals(0)
    }

    @Test
    fun correctingAMessageShowsTheBannerWhoseCloseEndsTheCorrection() {
        start()
        val fragment = open(chat(alice, bob.jid))
        send("helo")
        // The correction starts only after bob has the message, so the message has really been
        // sent.
        await { chat(bob, alice.jid).messages.any { it.body == "helo" } }
        val sent = fragment.conversation!!.messages.last { it.body == "helo" }
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 0).invoke(listOf(sent))
        // Editing needs the message selected first, so both handlers are called in that order.
        ConversationFragmentHandler(fragment, fragment.viewModel!!, 6).invoke(MessageSelectionAction.Edit)
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText(text(R.string.correct_message)).assertExists()
        compose.onNodeWithContentDescription(text(R.string.cancel)).performClick()
        // Closing the banner clears the message being corrected, and the banner is gone.
        assertNull(fragment.viewModel!!.uiState.value.correctingMessage)
        compose.onAllNodesWithText(text(R.string.correct_message)).assertCountEquals(0)
    }

    @Test
    fun aDisabledAccountsChatOffersToEnableIt() {
        start()
        // The account is disabled and saved through the service, which takes it offline.
        alice.setOption(Account.OPTION_DISABLED, true)
        service.updateAccount(alice)
        await { alice.status != Account.State.ONLINE }
        open(chat(alice, bob.jid))
        compose.onNodeWithText(text(R.string.this_account_is_disabled)).assertExists()
        click(R.string.enable)
        // Enabling from the banner both clears the disabled option and brings the account back
        // online.
        await { !alice.isDisabled && alice.status == Account.State.ONLINE }
    }

    /** A new room of alice's on the local server that bob has been invited to and joined. */
    private fun aliceGroupWithBob(): Conversation {
        // A random room name on the local conference host, so each test gets a new room.
        val room = Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost")
        // Creates the room conversation in alice's account.
        val atAlice = service.findOrCreateConversation(alice, room, true, true, false)
        service.invite(atAlice, bob.jid)
        // Bob counts as in the room once his copy of the conversation shows him participating.
        await { XmppConnectionService.find(service.conversations, bob, room)?.mucOptions?.participating() == true }
        return atAlice
    }

    @Test
    fun aDestroyedGroupShowsItsNoticeWhoseLeaveHidesTheChat() {
        start()
        val atAlice = aliceGroupWithBob()
        val room = atAlice.jid.asBareJid()
        val atBob = XmppConnectionService.find(service.conversations, bob, room)!!
        // Alice destroys the room; bob's side must notice and record the room as destroyed.
        service.destroyConversation(atAlice, null)
        await { atBob.mucOptions.error == MucOptions.MucError.DESTROYED }
        open(atBob)
        compose.onNodeWithText(text(R.string.group_chat_has_been_destroyed)).assertExists()
        click(R.string.leave)
        // Leaving from the notice archives bob's chat with the room.
        await { atBob.status == Conversation.STATUS_ARCHIVED }
    }

    @Test
    fun aTapOnTheSendersNameInAGroupOpensTheParticipantSheetForThem() {
        start()
        val atAlice = aliceGroupWithBob()
        val room = atAlice.jid.asBareJid()
        // Bob must appear among alice's participants first, or his message could show without a
        // known sender.
        await { atAlice.mucOptions.getParticipant(bob.jid) != null }
        service.sendMessage(Message(XmppConnectionService.find(service.conversations, bob, room)!!, "hello group", Message.ENCRYPTION_NONE))
        await { atAlice.messages.any { it.body == "hello group" } }
        open(atAlice)
        // The sender name shown in the group is the resource of the message's counterpart, that is
        // bob's nickname in the room.
        compose.onNodeWithText(atAlice.messages.first { it.body == "hello group" }.counterpart!!.resource!!).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ParticipantSheetDialogFragment")!!
        // The sheet is given bob's bare JID as its argument.
        assertEquals(bob.jid.asBareJid().toString(), sheet.requireArguments().getString("with_jid"))
    }

    @Test
    fun moreReactionsOpensTheEmojiSearchSheetWhosePickBecomesTheReaction() {
        start()
        service.sendMessage(Message(chat(bob, alice.jid), "guess what", Message.ENCRYPTION_NONE))
        await { chat(alice, bob.jid).messages.any { it.body == "guess what" } }
        val fragment = open(chat(alice, bob.jid))
        // Opens the emoji search sheet for bob's message, as the more-reactions button does.
        fragment.viewModel!!.onMoreReactions(activity, fragment.conversation!!.messages.first { it.body == "guess what" })
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet's search field is the last node that accepts text.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("pile of")
        compose.onNodeWithText("💩").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The pick closes the sheet, which is found under the tag emoji_search.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("emoji_search") == null)
        // The chosen emoji must become a reaction on the message.
        await { fragment.conversation!!.messages.first { it.body == "guess what" }.emojiReactions.any { it.emoji == "💩" } }
    }

    @Test
    fun anInviteToAGroupWithRulesShowsTheJoinBannerWhoseJoinTakesItUpAndWhoseRejectLeaves() {
        start()
        val room = Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost")
        val atAlice = service.findOrCreateConversation(alice, room, true, true, false)
        // The room's description and rules are packed as JSON under muc#roomconfig_roomdesc.
        val about = MucOptions.MucOptionsRoomDescription().apply { description = "Cats only"; rules = "Be kind" }
        var pushed = false
        val options = Bundle().apply { putString("muc#roomconfig_roomdesc", MucOptions.MucOptionsRoomDescription.toJson(about)) }
        XmppConnectionService.pushConferenceConfiguration(alice, room, options, object : XmppConnectionService.OnConfigurationPushed {
            override fun onPushSucceeded() { pushed = true }
            override fun onPushFailed() {}
        })
        // The invite only goes out after the configuration has reached the server.
        await { pushed }
        service.invite(atAlice, bob.jid)
        await { XmppConnectionService.find(service.conversations, bob, room) != null }
        val atBob = XmppConnectionService.find(service.conversations, bob, room)!!
        val fragment = open(atBob)
        // The banner needs both the join request and the room description to have arrived at bob's
        // chat.
        await { fragment.viewModel!!.uiState.value.joinRequest && atBob.getAttribute("muc_room_description").orEmpty().isNotEmpty() }
        compose.waitForIdle()
        compose.onNodeWithText(text(R.string.muc_invite_prompt)).assertExists()
        compose.onNodeWithText("Cats only").assertExists()
        compose.onNodeWithText("Be kind").assertExists()
        click(R.string.join_conference)
        // Joining clears the request, bob participates and the banner is gone.
        await { !fragment.viewModel!!.uiState.value.joinRequest && atBob.mucOptions.participating() }
        compose.onAllNodesWithText(text(R.string.muc_invite_prompt)).assertCountEquals(0)

        // Invited again, bob rejects: the invite is dropped, the chat archived and the group left.
        service.invite(atAlice, bob.jid)
        await { fragment.viewModel!!.uiState.value.joinRequest }
        click(R.string.reject)
        // Rejecting archives bob's chat and takes him out of alice's participant list.
        await { atBob.status == Conversation.STATUS_ARCHIVED && atAlice.mucOptions.getParticipant(bob.jid) == null }
        // The rejected chat must no longer count as a request conversation.
        assertTrue(!MucRequestView.isRequestConversation(activity, atBob.uuid))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureCroppedForTheWallpaperIsStoredWithTheChatAndDrawnBehindIt() {
        // FileProvider keeps the folders of the first test's sandbox; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        start()
        val fragment = open(chat(alice, bob.jid))
        // The picture is written to the cache folder as a 400 by 300 PNG filled with one opaque
        // colour.
        val picture = File(activity.cacheDir, "beach.png")
        picture.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Starts the crop action for the wallpaper, which opens the cropper for a result.
        CropImageAction(0, fragment, ConversationFragment::class.java, "cropImage", "cropImage()V", 0, 0).invoke()
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The camera is granted before the cropper is built.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The cropper: its chooser hands back the picture, the crop screen crops it.
        val cropper = Robolectric.buildActivity(ImageCropperActivity::class.java, crop.intent).setup().get()
        val chooser = shadowOf(cropper).nextStartedActivityForResult
        // The chooser's result hands back the picture through a FileProvider URI.
        shadowOf(cropper).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(FileBackend.getUriForFile(activity, picture)))
        val ucrop = shadowOf(cropper).nextStartedActivityForResult
        val cropped = Robolectric.buildActivity(UCropActivity::class.java, ucrop.intent).setup().get()
        // UCropActivity's own result code and intent are passed back to the cropper, which must
        // then finish.
        shadowOf(cropper).receiveResult(ucrop.intent, shadowOf(cropped).resultCode, shadowOf(cropped).resultIntent)
        assertTrue(cropper.isFinishing)
        // The cropper's result goes back to the chat screen, which stores the wallpaper.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The cropped wallpaper is saved as wallpapers/<conversation uuid>.png in the app's files
        // folder, and the attribute holds that file's URI.
        val wallpaper = File(activity.filesDir, "wallpapers/" + fragment.conversation!!.uuid + ".png")
        assertEquals(Uri.fromFile(wallpaper).toString(), fragment.conversation!!.getAttribute("wallpaper"))
        val view = fragment.requireView()
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The picture loads asynchronously, so each check waits for Compose to go idle, redraws
        // the view and compares the centre pixel with the picture's colour.
        await {
            compose.waitForIdle()
            view.draw(Canvas(image))
            image.getPixel(image.width / 2, image.height / 2) == 0xFF3366CC.toInt()
        }
    }
}
