/*
 * Places real calls between two fresh accounts on the local server, with both sides'
 * RtpSessionActivity built by Robolectric and composed within the same test. start() must run
 * before anything else. It sets the endpoint, grants microphone and camera, declares telephony,
 * registers and stores alice and bob, and waits until both are online. callFromChat() opens
 * alice's screen from the chat's call button and answerScreen() opens bob's from his call
 * notification; connectedCall() chains the two and answers. Every activity built is kept in
 * screens, so stop() can tear it down before the accounts are deleted and the service destroyed.
 */
package eu.pelnemex.conversations.ui.call

import eu.pelnemex.conversations.register
import eu.pelnemex.conversations.await
import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.AndroidHost
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.RtpSessionActivity
import eu.pelnemex.conversations.ui.recording.RecordingActivity
import eu.pelnemex.conversations.services.AppRTCAudioManager
import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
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
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowDialog
import rocks.xmpp.addr.Jid

/** Calls from alice's chat with bob, both online on the local prosody (etc/prosody/start.sh). */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The application context, needed both for permission grants through its shadow and for system
     * services such as notifications and audio.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var service: XmppConnectionService
    private lateinit var alice: Account
    private lateinit var bob: Account
    /**
     * Every activity controller the test built, in order. stop() pauses, stops and destroys each
     * one, and runCatching skips any that can no longer be torn down.
     */
    private val screens = ArrayList<ActivityController<*>>()

    private fun text(res: Int) = context.getString(res)

    private fun start() {
        // commit() stores the local endpoint synchronously, before the service reads it.
        context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
            .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
        // Calls need the microphone, and video calls the camera; granting both up front keeps
        // permission prompts out of the call flow.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The device declares telephony support before any call is placed.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        alice = register()
        bob = register()
        // register() only hands back the accounts; storing them lets the service load both when it
        // starts.
        DatabaseBackend.getInstance(context).createAccount(alice)
        DatabaseBackend.getInstance(context).createAccount(bob)
        service = AndroidHost.startXmppService()
        await { service.accounts.all { it.status == Account.State.ONLINE } }
        // The stored objects are swapped for the service's own Account instances, whose status and
        // connection are the ones that change.
        alice = service.accounts.first { it.jid == alice.jid }
        bob = service.accounts.first { it.jid == bob.jid }
    }

    /** alice opens her chat with bob and taps the call button (content description res); her call screen starts. */
    private fun callFromChat(button: Int): RtpSessionActivity {
        // The main screen is kept in screens so stop() tears it down as well.
        val main = Robolectric.buildActivity(ConversationsActivity::class.java).setup().also { screens.add(it) }.get()
        main.onConversationSelected(service.findOrCreateConversation(alice, bob.jid, false, false, false))
        // Idling lets the selected conversation's fragment appear before its call button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithContentDescription(text(button)).performClick()
        // Alice's call screen is built from the intent the button started.
        return open(shadowOf(main).nextStartedActivity)
    }

    private fun open(intent: Intent): RtpSessionActivity =
        Robolectric.buildActivity(RtpSessionActivity::class.java, intent).setup().also { screens.add(it) }.get()

    /** bob's phone rings: the incoming call notification opens his call screen. */
    private fun answerScreen(): RtpSessionActivity {
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The call notification is posted asynchronously, so the test waits for one of category
        // CALL.
        await { manager.allNotifications.any { it.category == android.app.Notification.CATEGORY_CALL } }
        val notification = manager.allNotifications.first { it.category == android.app.Notification.CATEGORY_CALL }
        // The full-screen intent must be the very PendingIntent used for the content, so a locked
        // phone and a tap on the notification open the same screen.
        assertEquals(notification.contentIntent, notification.fullScreenIntent)
        // savedIntent is the intent inside the PendingIntent, and it opens bob's call screen.
        return open(shadowOf(notification.contentIntent).savedIntent)
    }

    /**
     * Reads the screen's current end-user state from its view model at the moment of the call.
     */
    private fun RtpSessionActivity.state() = viewModel.uiState.value.state

    private fun RtpSessionActivity.ui() = viewModel.uiState.value

    /** The node described by res on screen's own call screen (the one that shows its contact's name). */
    private fun on(screen: RtpSessionActivity, res: Int) =
        compose.onNode(hasContentDescription(text(res)) and hasAnyAncestor(hasAnyDescendant(hasText(screen.ui().withDisplayName))))

    /** alice calls bob from the chat (voice or video call button), bob answers from the notification: both connected. */
    private fun connectedCall(button: Int): Pair<RtpSessionActivity, RtpSessionActivity> {
        val caller = callFromChat(button)
        val callee = answerScreen()
        // Bob can only answer once his screen has reached the incoming-call state.
        await { callee.state() == RtpEndUserState.INCOMING_CALL }
        on(callee, R.string.answer_call).performClick()
        // Both states are checked in one wait, since the two sides reach CONNECTED at different
        // moments.
        await { caller.state() == RtpEndUserState.CONNECTED && callee.state() == RtpEndUserState.CONNECTED }
        return caller to callee
    }

    @After
    fun stop() {
        // Each screen is paused, stopped and destroyed in that order, as Android would close it.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        service.accounts.toList().forEach { service.deleteAccount(it) }
        service.onDestroy()
    }

    @Test
    fun voiceCallFromTheChatIsAnsweredConnectsAndEndsOnBothSides() {
        start()
        val caller = callFromChat(R.string.voice_call)
        val callee = answerScreen()
        // Before answering, alice's side rings while bob's shows the incoming call.
        await { caller.state() == RtpEndUserState.RINGING && callee.state() == RtpEndUserState.INCOMING_CALL }
        compose.onNodeWithText(text(R.string.rtp_state_incoming_call)).assertExists()
        // An incoming call must show over the lock screen and turn the screen on.
        assertTrue(shadowOf(callee).showWhenLocked && shadowOf(callee).turnScreenOn)
        // onNodeWithContentDescription fails on more than one match, so this also checks that a
        // single answer button is on screen.
        compose.onNodeWithContentDescription(text(R.string.answer_call)).performClick()
        await { caller.state() == RtpEndUserState.CONNECTED && callee.state() == RtpEndUserState.CONNECTED }
        // Exactly two nodes show the connected state, one for each screen.
        compose.onAllNodesWithText(text(R.string.rtp_state_connected)).fetchSemanticsNodes().let { assertEquals(2, it.size) }
        on(caller, R.string.switch_to_conversation).performClick()
        // Switching to the conversation must open alice's chat with bob, identified by its uuid.
        assertEquals(service.findOrCreateConversation(alice, bob.jid, false, false, false).uuid,
            shadowOf(caller).nextStartedActivity.getStringExtra(ConversationsActivity.EXTRA_CONVERSATION))
        // Either side's end button ends the call for both; the first one found is clicked.
        compose.onAllNodesWithContentDescription(text(R.string.end_call))[0].performClick()
        await { caller.isFinishing && callee.isFinishing }
    }

    @Test
    fun aDeclinedCallShowsBusyThenRetryRingsAgainAndExitCloses() {
        start()
        val caller = callFromChat(R.string.voice_call)
        val callee = answerScreen()
        await { callee.state() == RtpEndUserState.INCOMING_CALL }
        // Dismissing on bob's side is a decline: alice must see declined-or-busy while bob's
        // screen closes.
        on(callee, R.string.dismiss_call).performClick()
        await { caller.state() == RtpEndUserState.DECLINED_OR_BUSY && callee.isFinishing }
        compose.onNodeWithText(text(R.string.rtp_state_declined_or_busy)).assertExists()
        // Trying again places a new call, so answerScreen() finds a fresh call notification and
        // opens a new screen for bob.
        on(caller, R.string.try_again).performClick()
        val again = answerScreen()
        await { caller.state() == RtpEndUserState.RINGING && again.state() == RtpEndUserState.INCOMING_CALL }
        on(caller, R.string.end_call).performClick()
        // Ending the call while it still rings retracts it: bob's screen stays open in the
        // retracted state.
        await { caller.isFinishing && again.state() == RtpEndUserState.RETRACTED }
        // A retracted call leaves no call notification behind.
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.none { it.category == android.app.Notification.CATEGORY_CALL })
        on(again, R.string.exit).performClick()
        await { again.isFinishing }
    }

    @Test
    fun afterABusyCallAVoiceMessageIsRecordedInTheChat() {
        start()
        val caller = callFromChat(R.string.voice_call)
        val callee = answerScreen()
        await { callee.state() == RtpEndUserState.INCOMING_CALL }
        on(callee, R.string.dismiss_call).performClick()
        await { caller.state() == RtpEndUserState.DECLINED_OR_BUSY }
        // After a declined call, recording a voice mail closes the call screen and reopens the
        // chat.
        on(caller, R.string.record_voice_mail).performClick()
        assertTrue(caller.isFinishing)
        val chat = Robolectric.buildActivity(ConversationsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().also { screens.add(it) }.get()
        await { ConversationFragment.findConversationFragment(chat)?.conversation?.contactJid == bob.jid }
        // The chat must go on to start the recorder.
        assertEquals(RecordingActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSessionTheOtherDeviceRefusesEndsInAFailureCardWithHelpAndExit() {
        start()
        val caller = callFromChat(R.string.voice_call)
        val callee = answerScreen()
        await { callee.state() == RtpEndUserState.INCOMING_CALL }
        // a proceed for the call while this device still rings: its session is refused as out of order
        val proposal = service.mJingleConnectionManager.rtpSessionProposals.keys.single()
        // The proceed goes from bob's account to alice's bound full JID and carries the proposal's
        // session id.
        service.mJingleConnectionManager.sendJingleMessage(bob, alice.xmppConnection.boundJid, "proceed", proposal.sessionId)
        await { caller.state() == RtpEndUserState.APPLICATION_ERROR }
        compose.onNodeWithText(text(R.string.rtp_state_application_failure)).assertExists()
        on(caller, R.string.help).performClick()
        // Help opens a dialog whose message is the call-failure help text.
        assertEquals(text(R.string.call_failed_help), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        on(caller, R.string.exit).performClick()
        await { caller.isFinishing }
    }

    @Test
    fun aRingingCallIsNotifiedAgainWhenTheDeviceIsUnlocked() {
        start()
        // The call is proposed straight through the Jingle manager, without any call screen.
        service.mJingleConnectionManager.proposeJingleRtpSession(alice, bob.jid, setOf(Media.AUDIO))
        val notifications = context.getSystemService(NotificationManager::class.java)
        await { shadowOf(notifications).allNotifications.any { it.category == android.app.Notification.CATEGORY_CALL } }
        // Every notification is removed; the device-unlock broadcast that follows must bring the
        // call notification back.
        notifications.cancelAll()
        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        await { shadowOf(notifications).allNotifications.any { it.category == android.app.Notification.CATEGORY_CALL } }
    }

    @Test
    fun anIncomingCallRingsWithTheRingtoneChosenInTheProfile() {
        start()
        val main = Robolectric.buildActivity(ConversationsActivity::class.java).setup().also { screens.add(it) }.get()
        // Walks Profile, then notifications, then ringtone. Idling after each tap composes the
        // next screen before its label is looked up.
        for (label in listOf("Profile", text(R.string.profile_home_notifications_title), text(R.string.notification_ringtone))) {
            compose.onNodeWithText(label).performSemanticsAction(SemanticsActions.OnClick)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The ringtone picker was started for a result; its result is fed back as if a tone had
        // been picked.
        val picker = shadowOf(main).nextStartedActivityForResult
        val tone = Uri.parse("content://media/internal/audio/media/7")
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
        service.mJingleConnectionManager.proposeJingleRtpSession(alice, bob.jid, setOf(Media.AUDIO))
        val notifications = context.getSystemService(NotificationManager::class.java)
        await { shadowOf(notifications).allNotifications.any { it.category == android.app.Notification.CATEGORY_CALL } }
        val call = shadowOf(notifications).allNotifications.first { it.category == android.app.Notification.CATEGORY_CALL }
        // The chosen tone must be the sound of the channel the call notification is posted on.
        assertEquals(tone, notifications.getNotificationChannel(call.channelId).sound)
    }

    @Test
    fun videoCallFromTheChatConnectsWithCameraAndRemoteVideoSwitchesAndTurnsOffTheCameraAndGoesOnInPictureInPicture() {
        start()
        val (caller, callee) = connectedCall(R.string.video_call)
        // A call from the video button carries audio and video, as seen from bob's side.
        assertEquals(setOf(Media.AUDIO, Media.VIDEO), callee.viewModel.connection()!!.media)
        // Video counts as flowing once alice has both tracks and bob has alice's remote track.
        await { caller.ui().remoteVideoTrack != null && caller.ui().localVideoTrack != null && callee.ui().remoteVideoTrack != null }
        // Calls start on the front camera; switching must move to the back one.
        assertTrue(caller.ui().isFrontCamera)
        on(caller, R.string.switch_camera).performClick()
        await { !caller.ui().isFrontCamera }
        // With the camera off, the same control must offer to turn it on again.
        on(caller, R.string.turn_off_camera).performClick()
        await { !caller.ui().videoEnabled }
        on(caller, R.string.turn_on_camera).assertExists()
        // Back during a video call enters picture-in-picture instead of closing the screen.
        caller.onBackPressedDispatcher.onBackPressed()
        assertTrue(caller.isInPictureInPictureMode && !caller.isFinishing)
        // The mode change is delivered by hand; the view model must then record picture-in-picture
        // and hide switch-to-conversation.
        caller.onPictureInPictureModeChanged(true, caller.resources.configuration)
        await { caller.ui().pictureInPicture && !caller.viewModel.menu.value.showSwitchToConversation }
    }

    @Test
    fun aVoiceCallBecomesAVideoCallWhenTheOtherSideAcceptsAndStaysVoiceWhenItDeclines() {
        start()
        val (caller, callee) = connectedCall(R.string.voice_call)
        // Turning on the camera in a voice call asks for confirmation, then sends bob a request to
        // add video.
        on(caller, R.string.turn_on_camera).performClick()
        compose.onNodeWithText(text(R.string.confirm)).performClick()
        await { callee.state() == RtpEndUserState.INCOMING_CONTENT_ADD }
        compose.onNodeWithText(text(R.string.rtp_state_content_add_video)).assertExists()
        on(callee, R.string.reject_video).performClick()
        // Once bob rejects, his side is connected again and alice has no pending addition left.
        await { callee.state() == RtpEndUserState.CONNECTED && caller.viewModel.connection()!!.pendingContentAddition == null }
        // Media stays audio only after the rejection.
        assertEquals(setOf(Media.AUDIO), caller.ui().media)
        // The second request is accepted, and both sides must then carry video.
        on(caller, R.string.turn_on_camera).performClick()
        compose.onNodeWithText(text(R.string.confirm)).performClick()
        await { callee.state() == RtpEndUserState.INCOMING_CONTENT_ADD }
        on(callee, R.string.accept_video).performClick()
        await { caller.ui().media.contains(Media.VIDEO) && callee.ui().media.contains(Media.VIDEO) && caller.ui().remoteVideoTrack != null }
    }

    @Test
    fun inCallTheMicrophoneMutesAndTheAudioGoesToSpeakerAndBluetooth() {
        start()
        val (caller, _) = connectedCall(R.string.voice_call)
        val audio = context.getSystemService(AudioManager::class.java)
        // A voice call starts on the earpiece, with the audio manager in communication mode.
        await { caller.ui().selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE }
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        // Muting must swap the control to unmute.
        on(caller, R.string.mute_microphone).performClick()
        await { !caller.ui().microphoneEnabled }
        on(caller, R.string.unmute_microphone).assertExists()
        // With only earpiece and speaker available, the route button switches straight to the
        // speaker.
        on(caller, R.string.audio_route).performClick()
        await { audio.isSpeakerphoneOn && caller.ui().selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE }
        // Adding a Bluetooth SCO output with notification on tells listeners, so the call lists
        // Bluetooth as a device.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build(), true)
        await { AppRTCAudioManager.AudioDevice.BLUETOOTH in caller.ui().availableAudioDevices }
        // With three devices the route button opens a menu, from which Bluetooth is picked.
        on(caller, R.string.audio_route).performClick()
        compose.onNodeWithText(text(R.string.audio_device_bluetooth)).performClick()
        await { audio.isBluetoothScoOn && !audio.isSpeakerphoneOn }
        on(caller, R.string.end_call).performClick()
        // Ending the call must also return the audio mode to normal.
        await { caller.isFinishing && audio.mode == AudioManager.MODE_NORMAL }
    }
}
