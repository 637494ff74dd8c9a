/*
 * Exercises the main screen's Profile tab against a local XMPP server. Each test registers a fresh
 * user through the prosody start script, stores it and any other accounts in the database, starts
 * the XMPP service, waits until every account is online and opens ConversationsActivity on
 * Profile. Taps go through tap(), which clicks a node by its string resource and then idles the
 * main looper, so fragment, preference and service changes land before the asserts. Tests then
 * read back what the rest of the app reads: shared preferences, the account and database, the
 * service, started intents, notifications, the clipboard, or a local Olympus or KYC server whose
 * URL is written to globalAppConfig first. stop() deletes every account and destroys the service
 * after each test.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.await
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.nav.BottomNavTab
import eu.pelnemex.conversations.xmpp.chatstate.ChatState
import java.util.UUID
import nu.bi.moya.R
import olympus.OlympusServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import rocks.xmpp.addr.Jid

/** The main screen's Profile tab against the local prosody (etc/prosody/start.sh). */
@RunWith(RobolectricTestRunner::class)
class MyProfileFragmentTest {
    /**
     * Empty rule: it launches no activity itself, only finds the Compose trees of the activities
     * built with Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var service: XmppConnectionService
    private lateinit var activity: ConversationsActivity
    /**
     * The main account's local part, set in start(); account() uses it to pick that account out of
     * the others.
     */
    private lateinit var user: String

    private fun register(name: String): Account {
        // The start script must exit with 0 for this name before the account can be used; its
        // output is discarded.
        assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
        return Account(Jid.of("$name@localhost"), "secret")
    }

    /** The account (and others) online in the service, the main screen started on its Profile tab. */
    private fun start(vararg others: Account) {
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        // Nine fixed digits plus a random number from 100 to 999, for example 447700900123, which
        // the header shows as "+44 7700 900123".
        user = "447700900" + (100..999).random()
        // The display name is set before the account is stored, so the service loads it with the
        // account.
        DatabaseBackend.getInstance(context).createAccount(register(user).apply { displayName = "Ada Example" })
        others.forEach { DatabaseBackend.getInstance(context).createAccount(it) }
        service = AndroidHost.startXmppService()
        // Waits for every account, the others included, so messages between them can flow.
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        // Runs the posted startup work so the bottom navigation exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Profile").performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Other accounts are named with a "t" prefix, so only the main account has this local part.
     */
    private fun account() = service.accounts.first { it.jid.local == user }

    private fun tap(text: Int) {
        // Invokes the node's click action directly instead of injecting a touch; the looper is
        // then idled so the click's effects land.
        compose.onNodeWithText(activity.getString(text)).performSemanticsAction(SemanticsActions.OnClick)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() {
        // Iterates a copy, so accounts removed by deleteAccount don't disturb the loop.
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun theHeaderShowsTheAccountAndEditsItsNameAndStatus() {
        start()
        assertEquals(BottomNavTab.PROFILE, activity.bottomNavState.selectedTab)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is MyProfileFragment)
        // The user number as the header formats it, ending in the three random digits.
        compose.onNodeWithText("+44 7700 900${user.takeLast(3)}").assertExists()
        // Opens the personal details page.
        compose.onNodeWithText("Ada Example").performSemanticsAction(SemanticsActions.OnClick)
        tap(R.string.profile_personal_details_name_label)
        // The first editable field is the name, the second the status message.
        val fields = compose.onAllNodes(hasSetTextAction())
        // The field is cleared first because it holds the current display name.
        fields[0].performTextClearance()
        fields[0].performTextInput("Ada Lovelace")
        fields[1].performTextInput("at the engine")
        tap(R.string.profile_save)
        assertEquals("Ada Lovelace", account().displayName)
        // Checked in memory and in the database, so the new name was persisted as well.
        assertEquals("Ada Lovelace", DatabaseBackend.getInstance(context).accounts.first { it.jid.local == user }.displayName)
        assertEquals("at the engine", account().presenceStatusMessage)
        // Back on the header, which must show both new values.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Ada Lovelace").assertExists()
        compose.onNodeWithText("at the engine").assertExists()
    }

    @Test
    fun withReadReceiptsAndTypingOffTheChatSendsNeither() {
        val bob = register("t" + UUID.randomUUID().toString().substring(0, 8))
        start(bob)
        // Opening this page shows the two toggles tapped next.
        tap(R.string.profile_home_blocked_contacts_title)
        tap(R.string.pref_confirm_messages)
        tap(R.string.pref_chat_states)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Both preferences default to true here, so this passes only if both taps switched them
        // off.
        assertFalse(preferences.getBoolean("confirm_messages", true) || preferences.getBoolean("chat_states", true))
        val bobs = service.accounts.first { it.jid == bob.jid }
        // The other account's side of the same chat.
        val bobChat = service.findOrCreateConversation(bobs, account().jid, false, false, false)
        val chat = service.findOrCreateConversation(account(), bob.jid, false, false, false)
        service.sendMessage(Message(bobChat, "did you read this?", Message.ENCRYPTION_NONE))
        await { chat.messages.any { it.body == "did you read this?" } }
        // Opening the chat marks the incoming message as read on this side.
        activity.onConversationSelected(chat)
        shadowOf(Looper.getMainLooper()).idle()
        // Typing into the input is what would otherwise send a composing state.
        compose.onNodeWithText(activity.getString(R.string.chat_input_hint)).performTextInput("typing quietly")
        // Once the other side has "after", any receipt or chat state sent earlier on the same
        // connection has arrived too.
        service.sendMessage(Message(chat, "after", Message.ENCRYPTION_NONE))
        await { bobChat.messages.any { it.body == "after" } }
        // Read here, but the sender's copy never reaches displayed status, and no composing state
        // reached it.
        assertTrue(chat.messages.first { it.body == "did you read this?" }.isRead)
        assertNotEquals(Message.STATUS_SEND_DISPLAYED, bobChat.messages.first { it.body == "did you read this?" }.status)
        assertNotEquals(ChatState.COMPOSING, bobChat.mIncomingChatState)
    }

    @Test
    fun notificationsWithinQuietHoursMakeNoSound() {
        val bob = register("t" + UUID.randomUUID().toString().substring(0, 8))
        // the whole day is quiet
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("quiet_hours_start", 0).putLong("quiet_hours_end", 1439).commit()
        start(bob)
        tap(R.string.profile_home_notifications_title)
        // Switches quiet hours on; the preference check below confirms it.
        tap(R.string.title_pref_enable_quiet_hours)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_quiet_hours", false))
        val bobChat = service.findOrCreateConversation(service.accounts.first { it.jid == bob.jid }, account().jid, false, false, false)
        service.sendMessage(Message(bobChat, "shh", Message.ENCRYPTION_NONE))
        val manager = context.getSystemService(NotificationManager::class.java)
        await { shadowOf(manager).allNotifications.isNotEmpty() }
        // GROUP_ALERT_SUMMARY lets only the group summary alert, so this notification makes no
        // sound of its own.
        assertEquals(Notification.GROUP_ALERT_SUMMARY, shadowOf(manager).allNotifications.first().groupAlertBehavior)
    }

    @Test
    fun deletingTheAccountRemovesItOnTheServerAndHereAndGoesBackToTheTerms() {
        OlympusServer().use { olympus ->
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit().putString("olympus_url", olympus.url()).commit()
            start()
            tap(R.string.profile_home_security_title)
            // Log out opens a confirmation dialog; its positive button goes ahead.
            tap(R.string.profile_account_log_out)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            await { service.accounts.isEmpty() }
            // The server received a deletion for exactly this account and no other.
            assertEquals(setOf("$user@localhost"), olympus.deletedAccounts)
            assertTrue(DatabaseBackend.getInstance(context).accounts.isEmpty())
            var next: android.content.Intent? = null
            // nextStartedActivity consumes what it returns, so the first non-null intent is kept
            // in next instead of being fetched again.
            await { (next ?: shadowOf(activity).nextStartedActivity.also { next = it }) != null }
            assertEquals(AcceptTermsActivity::class.java.name, next!!.component!!.className)
        }
    }

    @Test
    fun marketingPreferencesLoadFromOlympusAndAToggleIsSavedThere() {
        OlympusServer().use { olympus ->
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
                .putString("olympus_url", olympus.url()).putString("olympus_upload_url", olympus.url()).commit()
            start()
            // Stored after start() but before the page opens, so the page loads data-sharing on
            // and promotions unset.
            olympus.marketingPreferences["$user@localhost"] = java.util.concurrent.ConcurrentHashMap(mapOf("data-sharing" to true))
            tap(R.string.profile_menu_connected_devices)
            // The page fills in once the preferences have loaded, so the wait is for its title.
            await { compose.onAllNodesWithText(activity.getString(R.string.profile_marketing_updates_title)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(activity.getString(R.string.profile_marketing_data_sharing_title)).assertIsOn()
            compose.onNodeWithText(activity.getString(R.string.profile_marketing_direct_marketing_title)).assertIsOff()
            // The direct marketing toggle is stored under the "promotions" key, as the wait below
            // checks.
            tap(R.string.profile_marketing_direct_marketing_title)
            // the change goes out once the toggles have settled
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            await { olympus.marketingPreferences["$user@localhost"]!!["promotions"] == true }
            // The toggle that was not touched keeps its loaded value.
            assertEquals(true, olympus.marketingPreferences["$user@localhost"]!!["data-sharing"])
        }
    }

    @Test
    fun theOwnMailAddressIsCopied() {
        start()
        // The copy control sits on the personal details page.
        compose.onNodeWithText("Ada Example").performSemanticsAction(SemanticsActions.OnClick)
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithContentDescription(activity.getString(R.string.copy)).performClick()
        // The expected text is taken from the same helper the app uses for the account's mail
        // address.
        val address = eu.pelnemex.conversations.Config.getAccountEmailAddress(account())
        assertEquals(address, context.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun themeFontSizeCompressionAndTheDataFreeWarningAreSavedForWhatReadsThem() {
        start()
        tap(R.string.settings)
        tap(R.string.profile_compression_always)
        // The stored video value is only checked by its first three characters.
        tap(R.string.video_360p)
        // Switches the data-free warning off; show() then runs its action at once instead of
        // asking.
        tap(R.string.profile_settings_warn_when_not_datafree_title)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        assertEquals("always", preferences.getString("picture_compression", null))
        assertEquals("360", preferences.getString("video_compression", null)?.take(3))
        // no warning before an upload any more: the upload goes on at once
        var uploaded = false
        eu.pelnemex.conversations.ui.conversation.DataFreeWarning.show(activity, R.string.binu_data_attachment_warning, "upload") { uploaded = true }
        assertTrue(uploaded)
        tap(R.string.dark)
        assertTrue(eu.pelnemex.conversations.utils.ThemeHelper.isDarkMode(context))
        // the recreated screen opens on the same page
        tap(R.string.profile_font_size_large)
        // Read back through the same helper the screens use to pick the font size.
        assertEquals(eu.pelnemex.conversations.ui.profile.ProfileFontSize.Large, eu.pelnemex.conversations.ui.profile.ProfilePreferences.readFontSize(preferences, context.resources))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDarkThemeDrawsTheScreensOnADarkBackground() {
        start()
        tap(R.string.settings)
        tap(R.string.dark)
        // the screen, recreated in the dark theme
        val screen = compose.onAllNodes(androidx.compose.ui.test.isRoot())[0].captureToImage().asAndroidBitmap()
        // One pixel near the left edge at mid-height must have luminance below 0.1.
        assertTrue(android.graphics.Color.luminance(screen.getPixel(5, screen.height / 2)) < 0.1f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pictureCompressionShrinksWhatTheChatSends() {
        val bob = register("t" + UUID.randomUUID().toString().substring(0, 8))
        start(bob)
        tap(R.string.settings)
        tap(R.string.profile_compression_always)
        val picture = java.io.File(context.cacheDir, "big.png")
        // A 2400 by 1600 PNG, larger than what the compression setting sends.
        picture.outputStream().use { Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chat = service.findOrCreateConversation(account(), bob.jid, false, false, false)
        var sent: Message? = null
        var failed: Int? = null
        service.attachImageToConversation(chat, android.net.Uri.fromFile(picture), false, null, object : UiCallback<Message> {
            override fun success(message: Message) { sent = message }
            override fun error(code: Int, message: Message) { failed = code }
        })
        // Waits for either callback, so a failure ends the wait too and is reported by the next
        // assert.
        await { sent != null || failed != null }
        assertEquals(null, failed)
        val file = service.fileBackend.getFile(sent!!)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        assertEquals("image/jpeg", bounds.outMimeType)
        // Sent as JPEG scaled to 1920 wide; at the same 3:2 ratio the height would be 1280, which
        // is not checked.
        assertEquals(1920, bounds.outWidth)
    }

    @Test
    fun ringtoneBackgroundActivityAndLocationOpenTheSystemScreens() {
        start()
        tap(R.string.profile_home_notifications_title)
        tap(R.string.notification_ringtone)
        // The ringtone picker is started for a result, so the test feeds one back.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        val tone = android.net.Uri.parse("content://media/internal/audio/media/7")
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
        shadowOf(Looper.getMainLooper()).idle()
        // The chosen tone is saved under call_ringtone.
        assertEquals(tone.toString(), PreferenceManager.getDefaultSharedPreferences(context).getString("call_ringtone", null))
        tap(R.string.profile_background_activity_title)
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        tap(R.string.profile_location_while_using)
        // "While using" requests fine location; "never" instead opens the app's system settings.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))
        tap(R.string.profile_location_never)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun lastSeenOffIsWhatTheServiceReads() {
        start()
        tap(R.string.settings)
        tap(R.string.profile_settings_online_visibility_title)
        // The first tap makes the service broadcast last activity, the second stops it.
        assertTrue(service.broadcastLastActivity())
        tap(R.string.profile_settings_online_visibility_title)
        assertFalse(service.broadcastLastActivity())
    }

    @Test
    fun inviteRateHelpPrivacySupportAndTheFaqOpenWhatTheCodeOpens() {
        start()
        // The QR title appears on more than one node, so the first is clicked.
        compose.onAllNodesWithText(activity.getString(R.string.profile_home_qr_title))[0].performSemanticsAction(SemanticsActions.OnClick)
        val invite = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, invite.action)
        // The chooser wraps a send intent.
        assertEquals(android.content.Intent.ACTION_SEND, invite.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!.action)
        tap(R.string.profile_menu_your_site)
        assertEquals(eu.pelnemex.conversations.Config.HELP, shadowOf(activity).nextStartedActivity.dataString)
        tap(R.string.profile_home_security_title)
        tap(R.string.profile_app_version_title)
        assertEquals("market://details?id=nu.bi.moya", shadowOf(activity).nextStartedActivity.dataString)
        tap(R.string.help)
        assertEquals(eu.pelnemex.conversations.Config.HELP, shadowOf(activity).nextStartedActivity.dataString)
        tap(R.string.profile_terms_title)
        assertEquals("https://app.example/privacy/", shadowOf(activity).nextStartedActivity.dataString)
        tap(R.string.profile_account_privacy_security_title)
        tap(R.string.profile_privacy_data_sharing_notice)
        assertEquals("https://faq.messenger.example/doku.php?id=start#security_privacy", shadowOf(activity).nextStartedActivity.dataString)
        // Back from the privacy page to reach the questions entry.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        tap(R.string.profile_questions_title)
        // the support chat: a conversation with the support number on the user's server
        val support = shadowOf(activity).nextStartedActivity
        assertEquals(eu.pelnemex.conversations.binu.ui.ClickToChatActivity::class.java.name, support.component!!.className)
        // Building the started activity runs it, which creates the support conversation.
        Robolectric.buildActivity(eu.pelnemex.conversations.binu.ui.ClickToChatActivity::class.java, support).setup()
        // The support chat is with 10000000000 on the user's own server.
        await { service.conversations.any { it.account == account() && it.jid.asBareJid().toString() == "10000000000@localhost" } }
    }

    @Test
    fun theBackupPageCreatesADeviceBackupWithAFourDigitPinOnly() {
        start()
        tap(R.string.profile_menu_backups)
        tap(R.string.backup_store_device)
        compose.waitForIdle()
        // Three characters, one not a digit, so the PIN is rejected.
        compose.onNodeWithText("PIN").performTextInput("12a")
        compose.onNodeWithText(activity.getString(R.string.dialog_ok)).performClick()
        compose.onNodeWithText(activity.getString(R.string.please_enter_4_digit_pin)).assertExists()
        val services = shadowOf(context as android.app.Application)
        // Drains every started service until none is left; none may be the backup service.
        assertTrue(generateSequence { services.nextStartedService }.none { it.component!!.className == eu.pelnemex.conversations.services.CreateBackupService::class.java.name })
        compose.onNodeWithText("PIN").performTextClearance()
        compose.onNodeWithText("PIN").performTextInput("4321")
        compose.onNodeWithText(activity.getString(R.string.dialog_ok)).performClick()
        val started = services.nextStartedService
        // The PIN reaches the backup service as its password extra.
        assertEquals("4321", started.getStringExtra("password"))
        // Robolectric only records the start, so the service is created and its command run here.
        Robolectric.buildService(eu.pelnemex.conversations.services.CreateBackupService::class.java, started).create().startCommand(0, 1)
        await { service.fileBackend.findBackupFile() != null }
        // Backups are removed so later tests don't find this one.
        eu.pelnemex.conversations.persistance.FileBackend.getBackupDirectory().deleteRecursively()
    }

    @Test
    fun aKycRequestPopsUpWhenAScreenResumesAndEachAnswerIsPostedOrSaysItWasNot() {
        kyc.KycServer().use { server ->
            context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit().putString("kyc_url", server.url()).commit()
            start()
            // A request for two data items, name and birthday.
            val request = eu.pelnemex.conversations.binu.network.response.KycRequest(
                requestId = "r1", reason = "To open your account", requester = eu.pelnemex.conversations.binu.network.response.KycRequester("Bank"),
                data = listOf(eu.pelnemex.conversations.binu.network.response.KycDataRequest("name", "Your name"),
                    eu.pelnemex.conversations.binu.network.response.KycDataRequest("birthday", "Your birthday")))
            (context as eu.pelnemex.conversations.MoyaApplication).setPendingRequest("bank@localhost", eu.pelnemex.conversations.binu.model.KycRequestParameters(request))
            // Resuming a new main screen starts the popup through the application context.
            Robolectric.buildActivity(ConversationsActivity::class.java).setup()
            val popupIntent = shadowOf(context as android.app.Application).nextStartedActivity
            assertEquals(KycRequestPopup::class.java.name, popupIntent.component!!.className)
            val popup = Robolectric.buildActivity(KycRequestPopup::class.java, popupIntent).setup()
            shadowOf(Looper.getMainLooper()).idle()
            compose.onNodeWithText("Your birthday").assertExists()
            // Clicking the second toggle leaves name granted and birthday refused, as the posted
            // answer shows.
            compose.onAllNodes(androidx.compose.ui.test.isToggleable())[1].performClick()
            compose.onNodeWithText(activity.getString(R.string.kyc_accept)).performClick()
            await { server.answers.containsKey("r1") }
            val answer = com.google.gson.Gson().fromJson(server.answers["r1"], eu.pelnemex.conversations.binu.network.response.KycResponse::class.java)
            assertEquals(mapOf("name" to true, "birthday" to false), answer.data!!.associate { it.name to it.granted })
            // The answer is sent as the main user.
            assertEquals("$user@localhost", server.answeredBy["r1"])
            assertTrue(popup.get().isFinishing)
            // Clears the static processing flag so the next pending request is shown.
            eu.pelnemex.conversations.ui.PopupRequestProcessor.Instance.requestProcessing.set(false)
            // An answer the backend can't be reached for says so once the popup has closed.
            popup.pause().stop().destroy()
            // Closing the server makes the second answer fail to post.
            server.close()
            (context as eu.pelnemex.conversations.MoyaApplication).setPendingRequest("bank@localhost", eu.pelnemex.conversations.binu.model.KycRequestParameters(request.copy(requestId = "r2")))
            Robolectric.buildActivity(ConversationsActivity::class.java).setup()
            Robolectric.buildActivity(KycRequestPopup::class.java, shadowOf(context as android.app.Application).nextStartedActivity).setup()
            shadowOf(Looper.getMainLooper()).idle()
            compose.onNodeWithText(activity.getString(R.string.kyc_accept)).performClick()
            // The failure shows as a toast after the popup has closed.
            await { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == activity.getString(R.string.kyc_response_failed) }
            eu.pelnemex.conversations.ui.PopupRequestProcessor.Instance.requestProcessing.set(false)
        }
    }
}
