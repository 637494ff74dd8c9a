/*
 * onCreate builds a CallViewModel over an OlympusCallRepository and draws CallScreen from the
 * model's uiState, menu and dialogs flows. It also collects the model's effects into onEffect,
 * which applies them to the activity. onBackendConnected registers the activity as Jingle
 * listener, and onStop unregisters it. On first arrival it either attaches to a running session
 * or, after permissions, proposes a new call. Button taps and matching Jingle updates go to the
 * model. Effects such as ResetSessionIntent rewrite the intent extras to describe the live
 * session.
 */
package eu.pelnemex.conversations.ui

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.PowerManager
import android.util.Rational
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AppRTCAudioManager
import eu.pelnemex.conversations.ui.call.CallDialogState
import eu.pelnemex.conversations.ui.call.CallEffect
import eu.pelnemex.conversations.ui.call.CallKeyguardSetup
import eu.pelnemex.conversations.ui.call.CallScreen
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.ui.call.CallStateMapper
import eu.pelnemex.conversations.ui.call.CallViewModel
import eu.pelnemex.conversations.ui.call.CallViewModelSwitchCameraClosure
import eu.pelnemex.conversations.ui.call.applyConnectionLiveProperties
import eu.pelnemex.conversations.ui.call.data.OlympusCallRepository
import eu.pelnemex.conversations.ui.call.initializeWithRunningSession
import eu.pelnemex.conversations.ui.call.invalidateMenu
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.xmpp.jingle.JingleRtpConnectionUpdate
import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/**
 * The call screen: an outgoing call from a chat or contact details (action make voice/video call,
 * extras account and with), or a running call such as an incoming one from its notification
 * (extra session_id). Shown over the lock screen; a live video call goes on in picture-in-picture.
 */
class RtpSessionActivity : XmppActivity(), JingleRtpConnectionUpdate {

    /**
     * ViewModelProvider returns the same model to a recreated activity, so call state survives
     * rotation. The model is assigned first thing in onCreate, before anything reads it.
     */
    lateinit var viewModel: CallViewModel
    /**
     * Created on the first AcquireProximityLock effect and reused after that. onDestroy releases
     * it if it is held.
     */
    private var proximityLock: PowerManager.WakeLock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        CallKeyguardSetup.apply(this)
        // The repository gets lambdas, so it reads the service and application when called rather
        // than now, while the service may still be unbound.
        val repository = OlympusCallRepository({ xmppConnectionService }, { application })
        viewModel = ViewModelProvider(this, CallViewModel.Factory(repository))[CallViewModel::class.java]
        // lastAction keeps voice or video for proposeCall and retry, even after ResetSessionIntent
        // rewrites the intent's action to ACTION_VIEW.
        viewModel.lastAction = intent.action
        // The callbacks are positional, so their order must match CallScreenCallbacks. The
        // add-video prompt asks for camera permission through a RequestPermissions effect with
        // RC_ADD_MEDIA. The microphone toggle flips the current state and then refreshes the live
        // properties.
        val callbacks = CallScreenCallbacks(
            { viewModel.requestAcceptCallPermissions() },
            { rejectCall() },
            { viewModel.endCall() },
            { viewModel._effects.trySend(CallEffect.RequestPermissions(CallViewModel.RC_ADD_MEDIA, viewModel.permissionsFor(setOf(Media.VIDEO)))) },
            { viewModel.connection()?.rejectContentAdd() },
            { retry() },
            { recordVoiceMail() },
            { finish() },
            { viewModel.connection()?.let { it.webRTCWrapper.setMicrophoneEnabled(!it.webRTCWrapper.isMicrophoneEnabled()); refreshLiveProperties() } },
            { toggleVideo() },
            { switchCamera() },
            { toggleSpeakerphone() },
            { device: AppRTCAudioManager.AudioDevice -> viewModel.connection()?.webRTCWrapper?.appRTCAudioManager?.selectAudioDevice(device) },
            { addVideo() },
            { viewModel._dialogs.value = CallDialogState.Hidden.INSTANCE },
        )
        // Dark mode is read once, so the theme follows a system change only after recreation.
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                val state by viewModel.uiState.collectAsState()
                val menu by viewModel.menu.collectAsState()
                val dialog by viewModel.dialogs.collectAsState()
                CallScreen(state, menu, dialog, callbacks, ::switchToChat, ::showHelp)
            }
        }
        // Collection runs in lifecycleScope, so it stops when the activity is destroyed, and a
        // recreated activity starts its own collector on the same model.
        lifecycleScope.launch { viewModel.effects.collect { onEffect(it) } }
        onBackPressedDispatcher.addCallback(this) {
            // When picture-in-picture is not possible, the callback disables itself before
            // re-dispatching. Without that, onBackPressed would land here again instead of doing
            // the default back handling.
            if (!enterPictureInPicture()) {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Leaving the screen by home or a task switch also tries picture-in-picture.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        enterPictureInPicture()
    }

    /** A live video call goes on in a small window when the user leaves the screen. */
    private fun enterPictureInPicture(): Boolean {
        val state = viewModel.uiState.value
        // There must be a call state, and CallStateMapper must judge it eligible; otherwise the
        // screen stays full size.
        if (state.state == null || !CallStateMapper.isPipEligible(state.state, state.media)) return false
        // A portrait 10:16 window. enterPictureInPictureMode throws when the activity cannot enter
        // picture-in-picture, so runCatching turns that into false.
        return runCatching { enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(10, 16)).build()) }.getOrDefault(false)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The flag lets CallScreen switch layouts, and the menu is recomputed for the new mode.
        viewModel._uiState.update { it.copy(pictureInPicture = isInPictureInPictureMode) }
        viewModel.invalidateMenu()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        // Listening stops while the screen is not visible, and onBackendConnected adds the
        // listener again. The ?. covers an unbound service.
        xmppConnectionService?.mJingleConnectionManager?.removeListener(this)
        super.onStop()
    }

    override fun onDestroy() {
        // release on a lock that is not held would throw, hence the isHeld check.
        proximityLock?.takeIf { it.isHeld }?.release()
        super.onDestroy()
    }

    override fun refreshUiReal() {}

    override fun onBackendConnected() {
        val service = xmppConnectionService
        // The listener is added before the early return, so a rebind or recreation still receives
        // updates.
        service.mJingleConnectionManager.addListener(this)
        // A model that already has a connection or state belongs to a call in progress, so the
        // call is neither set up nor proposed a second time.
        if (viewModel.connection() != null || viewModel.uiState.value.state != null) return
        val account = intent.getStringExtra(EXTRA_ACCOUNT)?.let { service.findAccountByJid(Jid.of(it)) }
        val with = intent.getStringExtra(EXTRA_WITH)?.let { Jid.of(it) }
        // Without both an account and a contact there is no call to show.
        if (account == null || with == null) {
            finish()
            return
        }
        viewModel.intentAccount = account
        viewModel.intentWith = with
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
        // A session id means attaching to an existing call. Otherwise only the two make-call
        // actions propose one, after permissions; any other action with no session id does nothing
        // here.
        if (sessionId != null) {
            viewModel.initializeWithRunningSession(account, with, sessionId)
        } else if (intent.action == ACTION_MAKE_VOICE_CALL || intent.action == ACTION_MAKE_VIDEO_CALL) {
            requestPermissionsFor(RC_START_CALL, viewModel.permissionsFor(CallViewModel.actionToMedia(intent.action)))
        }
    }

    /** Updates of this screen's account and contact go to the model; others are another screen's. */
    override fun onJingleRtpConnectionUpdate(account: Account, with: Jid, sessionId: String?, state: RtpEndUserState) {
        // Accounts are compared with equals, and contacts by bare JID. A full JID with a resource
        // therefore matches the bare JID the screen was opened with.
        if (account != viewModel.intentAccount || with.asBareJid() != viewModel.intentWith?.asBareJid()) return
        viewModel.onJingleRtpConnectionUpdate(account, with, sessionId, state)
    }

    override fun onAudioDeviceChanged(selected: AppRTCAudioManager.AudioDevice, available: Set<AppRTCAudioManager.AudioDevice>) {
        // Hops to the main thread, whatever thread reported the change.
        runOnUiThread { refreshLiveProperties() }
    }

    private fun refreshLiveProperties() {
        viewModel.connection()?.let { viewModel.applyConnectionLiveProperties(it) }
    }

    private fun requestPermissionsFor(requestCode: Int, permissions: List<String>) {
        // Keeps only permissions that are not yet granted, and never asks for BLUETOOTH_CONNECT.
        // Example: RECORD_AUDIO granted plus BLUETOOTH_CONNECT gives an empty list, so the call
        // goes ahead at once.
        val missing = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED && it != "android.permission.BLUETOOTH_CONNECT" }
        if (missing.isEmpty()) {
            onPermissionsGranted(requestCode)
        } else {
            // The answer comes back in onRequestPermissionsResult with the same request code.
            requestPermissions(missing.toTypedArray(), requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, counts as a denial. Any denial
        // shows the microphone toast, even when only the camera was refused, and only a refused
        // call start closes the screen.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onPermissionsGranted(requestCode)
        } else {
            Toast.makeText(this, R.string.no_microphone_permission, Toast.LENGTH_SHORT).show()
            if (requestCode == RC_START_CALL) finish()
        }
    }

    private fun onPermissionsGranted(requestCode: Int) {
        // RC_START_CALL is handled by the activity itself; every other request code goes to the
        // model.
        if (requestCode == RC_START_CALL) {
            proposeCall()
        } else {
            viewModel.onPermissionsGranted(requestCode)
        }
    }

    private fun proposeCall() {
        val account = viewModel.intentAccount ?: return
        val with = viewModel.intentWith ?: return
        // Voice or video is taken from lastAction, not from the current intent action.
        xmppConnectionService.mJingleConnectionManager.proposeJingleRtpSession(account, with, CallViewModel.actionToMedia(viewModel.lastAction))
    }

    private fun rejectCall() {
        // A failure while rejecting is swallowed, so the screen always closes.
        runCatching { viewModel.connection()?.rejectCall() }
        finish()
    }

    /** After a failed or declined call: the same call again. */
    private fun retry() {
        // The new proposal goes to the bare contact JID rather than to the resource of the failed
        // session.
        viewModel.intentWith = viewModel.intentWith?.asBareJid()
        // Clearing the state takes the screen out of the ended state until the new proposal
        // reports back.
        viewModel._uiState.value = viewModel._uiState.value.copy(state = null)
        requestPermissionsFor(RC_START_CALL, viewModel.permissionsFor(CallViewModel.actionToMedia(viewModel.lastAction)))
    }

    /** Leaves a voice message instead: the chat with the contact, recording. */
    private fun recordVoiceMail() {
        val account = viewModel.intentAccount ?: return
        val with = viewModel.intentWith ?: return
        // No conversation means nothing opens and the call screen stays.
        val conversation = viewModel.repository.findOrCreateConversation(account, with.asBareJid()) ?: return
        // CLEAR_TOP with SINGLE_TOP reuses a running ConversationsActivity. The post_init_action
        // extra tells that screen to start recording.
        startActivity(
            Intent(this, ConversationsActivity::class.java)
                .setAction(ConversationsActivity.ACTION_VIEW_CONVERSATION)
                .putExtra(ConversationsActivity.EXTRA_CONVERSATION, conversation.uuid)
                .putExtra("post_init_action", "record_voice")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
        finish()
    }

    /** The camera off and on in a video call; in a voice call, asks to make it a video call. */
    private fun toggleVideo() {
        val connection = viewModel.connection() ?: return
        // With video already negotiated only the camera flips. A voice call asks for camera
        // permission under RC_PROMPT_ADD_VIDEO, and the model takes over once it is granted.
        if (Media.VIDEO in connection.media) {
            connection.webRTCWrapper.setVideoEnabled(!connection.webRTCWrapper.isVideoEnabled())
            refreshLiveProperties()
        } else {
            requestPermissionsFor(CallViewModel.RC_PROMPT_ADD_VIDEO, viewModel.permissionsFor(setOf(Media.VIDEO)))
        }
    }

    private fun addVideo() {
        // The dialog is hidden first, so a failure shows only the toast with the exception
        // message.
        viewModel._dialogs.value = CallDialogState.Hidden.INSTANCE
        val t = runCatching { viewModel.connection()?.addMedia(setOf(Media.VIDEO)) }.exceptionOrNull()
        if (t != null) Toast.makeText(this, t.message, Toast.LENGTH_SHORT).show()
    }

    private fun switchCamera() {
        val connection = viewModel.connection() ?: return
        // The result is handled on the main thread. A failure goes to the model's camera-switch
        // closure; success refreshes the live properties.
        connection.switchCamera { _, error ->
            runOnUiThread {
                if (error != null) CallViewModelSwitchCameraClosure(viewModel).onFailure(error) else refreshLiveProperties()
            }
        }
    }

    private fun toggleSpeakerphone() {
        val audioManager = viewModel.connection()?.webRTCWrapper?.appRTCAudioManager ?: return
        // With the speaker selected, the earpiece is chosen if it is listed. Otherwise the first
        // listed device other than the speaker is chosen, and with none nothing changes. Any other
        // selection switches to the speaker.
        audioManager.selectAudioDevice(
            if (audioManager.selectedAudioDeviceInternal == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                if (AppRTCAudioManager.AudioDevice.EARPIECE in audioManager.audioDevices) AppRTCAudioManager.AudioDevice.EARPIECE
                else audioManager.audioDevices.firstOrNull { it != AppRTCAudioManager.AudioDevice.SPEAKER_PHONE } ?: return
            } else {
                AppRTCAudioManager.AudioDevice.SPEAKER_PHONE
            },
        )
    }

    private fun showHelp() {
        // A plain dialog with one OK button and no action.
        AlertDialog.Builder(this).setTitle(R.string.help).setMessage(R.string.call_failed_help).setPositiveButton(R.string.ok, null).show()
    }

    private fun switchToChat() {
        val account = viewModel.intentAccount ?: return
        val with = viewModel.intentWith ?: return
        // Opens the chat with the bare contact JID, if a conversation can be found or created.
        viewModel.repository.findOrCreateConversation(account, with.asBareJid())?.let { switchToConversation(it) }
    }

    private fun onEffect(effect: CallEffect) {
        when (effect) {
            CallEffect.Finish -> finish()
            is CallEffect.ToastRes -> Toast.makeText(this, effect.res, Toast.LENGTH_SHORT).show()
            is CallEffect.ToastText -> Toast.makeText(this, effect.text, Toast.LENGTH_SHORT).show()
            is CallEffect.KeepScreenOn ->
                if (effect.on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            is CallEffect.AcquireProximityLock -> {
                // The wake lock is created once with the tag "moya:call" and reused by later
                // effects.
                val lock = proximityLock ?: getSystemService(PowerManager::class.java)
                    .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "moya:call").also { proximityLock = it }
                // 60 * 60 * 1000 = 3,600,000 ms. The lock therefore ends by itself after an hour
                // even if no release effect arrives.
                if (effect.acquire && !lock.isHeld) lock.acquire(60 * 60 * 1000L)
                if (!effect.acquire && lock.isHeld) lock.release()
            }
            // This effect needs no action in the activity.
            CallEffect.CheckMicrophoneAvailability -> Unit
            is CallEffect.RequestPermissions -> requestPermissionsFor(effect.requestCode, effect.permissions)
            is CallEffect.ResetSessionIntent -> {
                // The intent now names the running session, so the session-id branch of
                // onBackendConnected would attach to it rather than propose a new call.
                intent.action = Intent.ACTION_VIEW
                intent.putExtra(EXTRA_ACCOUNT, effect.account).putExtra(EXTRA_WITH, effect.with).putExtra(EXTRA_SESSION_ID, effect.sessionId)
            }
            is CallEffect.ResetLastReportedIntent -> {
                // Records the final state's name and drops the session id, so the intent no longer
                // points at a session.
                intent.putExtra(EXTRA_ACCOUNT, effect.account).putExtra(EXTRA_WITH, effect.with)
                    .putExtra(EXTRA_LAST_REPORTED_STATE, effect.state.name)
                    .removeExtra(EXTRA_SESSION_ID)
            }
        }
    }

    companion object {
        /**
         * The extra keys and actions are also used as literal strings by RtpSessionTrigger, so
         * both places must change together.
         */
        const val EXTRA_ACCOUNT = "account"
        const val EXTRA_WITH = "with"
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_LAST_REPORTED_STATE = "last_reported_state"
        const val ACTION_ACCEPT_CALL = "action_accept_call"
        const val ACTION_MAKE_VOICE_CALL = "action_make_voice_call"
        const val ACTION_MAKE_VIDEO_CALL = "action_make_video_call"
        private const val RC_START_CALL = 4368
    }
}
