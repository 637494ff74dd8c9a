/*
 * Holds the state of a call screen and turns connection updates into UI state, menu state, dialog
 * state and one-shot effects. The screen reads StateFlows for UI, menu and dialogs, and collects
 * effects from an unbounded channel. onJingleRtpConnectionUpdate checks each update against the
 * bound account, peer and session. It then applies state, contact name, menu and live properties,
 * and clears the binding once an end-card state arrives. Call actions go through a weakly held
 * connection; when it is gone, ending the call retracts a pending proposal found by account and
 * bare peer JID.
 */
package eu.pelnemex.conversations.ui.call

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AppRTCAudioManager
import eu.pelnemex.conversations.ui.call.data.OlympusCallRepository
import eu.pelnemex.conversations.xmpp.jingle.JingleRtpConnection
import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import nu.bi.moya.R
import org.webrtc.ThreadUtils
import rocks.xmpp.addr.Jid

class CallViewModel(
    val repository: OlympusCallRepository
) : ViewModel() {
    /**
     * The bound values filter out updates that belong to another session; all three are reset to
     * null when an end-card state is handled.
     */
    var boundAccount: Account? = null
    var boundSessionId: String? = null
    var boundWith: Jid? = null
    /**
     * Weak, so this view model does not keep the connection alive; every action reads it again and
     * treats null as "no running session".
     */
    var connectionRef: WeakReference<JingleRtpConnection>? = null
    /**
     * Fallbacks used for filtering and for resolvedAccount/resolvedWithJid when nothing is bound
     * or no connection is held.
     */
    var intentAccount: Account? = null
    var intentWith: Jid? = null
    /**
     * Mapped to media by actionToMedia whenever only a proposal exists, since there is no session
     * to ask.
     */
    var lastAction: String? = null
    /**
     * Non-null once started, so repeated onStart calls do not launch a second ticker.
     */
    var tickJob: Job? = null
    /**
     * Starts with no call state, no media and no audio device; the arguments are positional and
     * must follow CallUiState's constructor order.
     */
    internal val _uiState = MutableStateFlow(
        CallUiState(
            null, emptySet(), "", null, null, null, null, false, false, true,
            false, false, false, false, AppRTCAudioManager.AudioDevice.NONE, emptySet(), null, null, false, null
        )
    )
    val uiState: StateFlow<CallUiState> = _uiState.asStateFlow()
    internal val _menu = MutableStateFlow(CallMenuState(false, false))
    val menu: StateFlow<CallMenuState> = _menu.asStateFlow()
    internal val _dialogs = MutableStateFlow<CallDialogState>(CallDialogState.Hidden.INSTANCE)
    val dialogs: StateFlow<CallDialogState> = _dialogs.asStateFlow()
    /**
     * With UNLIMITED capacity, trySend fails only on a closed channel, so effects sent before the
     * screen collects are queued rather than dropped; receiveAsFlow hands each effect to a single
     * collector.
     */
    internal val _effects = Channel<CallEffect>(Channel.UNLIMITED)
    val effects: Flow<CallEffect> = _effects.receiveAsFlow()
    val sessionTracker = CallSessionTracker(repository)

    /**
     * Video needs camera and microphone, audio-only just microphone; Android 12 (S) and newer also
     * need BLUETOOTH_CONNECT, e.g. {AUDIO, VIDEO} on S gives CAMERA, RECORD_AUDIO,
     * BLUETOOTH_CONNECT.
     */
    fun permissionsFor(media: Set<Media>): ArrayList<String> {
        val permissions = ArrayList<String>()
        if (media.contains(Media.VIDEO)) {
            permissions.add("android.permission.CAMERA")
            permissions.add("android.permission.RECORD_AUDIO")
        } else {
            permissions.add("android.permission.RECORD_AUDIO")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add("android.permission.BLUETOOTH_CONNECT")
        }
        return permissions
    }

    internal fun connection(): JingleRtpConnection? = connectionRef?.get()

    /**
     * Without a connection there can at most be a proposal, so it is retracted and the screen
     * closed; with one, a throw from endCall only shows a toast.
     */
    fun endCall() {
        val localConnection = connectionRef?.get()
        if (localConnection == null) {
            retractSessionProposal()
            _effects.trySend(CallEffect.Finish)
            return
        }
        val t = runCatching { localConnection.endCall() }.exceptionOrNull()
        if (t != null) {
            _effects.trySend(CallEffect.ToastRes(R.string.ignoring_double_tap))
        }
    }

    fun onStart() {
        if (tickJob == null) {
            // Runs in viewModelScope, so it stops when the view model is cleared; refreshDuration
            // runs about three times a second.
            tickJob = viewModelScope.launch {
                while (true) {
                    delay(DURATION_TICK_MS)
                    refreshDuration()
                }
            }
        }
    }

    fun onJingleRtpConnectionUpdate(account: Account, jid: Jid, sessionId: String?, state: RtpEndUserState) {
        if (state == RtpEndUserState.ENDED && (jid.isBareJid || connectionRef?.get() == null)) {
            _effects.trySend(CallEffect.Finish)
        }
        // ENDED without a live connection already finished the screen above, before this
        // coroutine runs, so the close does not wait on the work below; with a live connection
        // ENDED finishes only after the session filter below.
        viewModelScope.launch {
            // Every end-card state releases the proximity lock and screen-on flag first, on both
            // the proposal path and the session path.
            if (CallStateMapper.END_CARD.contains(state)) {
                _effects.trySend(CallEffect.AcquireProximityLock(false))
                _effects.trySend(CallEffect.KeepScreenOn(false))
            }
            // A bare JID means there is no session yet, only a proposal; media comes from the intent action
            if (jid.isBareJid) {
                val mediaForIntent = actionToMedia(lastAction)
                applyState(state, mediaForIntent, null)
                applyContactDisplayName(account, jid)
                invalidateMenu()
                emitResetLastReportedIntent(account, jid, state, mediaForIntent)
                return@launch
            }

            val localConnection = connectionRef?.get()
            // A non-end update for a session that this screen does not hold yet binds to that
            // running session, and the intent is rewritten with account, peer and session id; end
            // states or a null session id are ignored here.
            if (localConnection == null) {
                if (!CallStateMapper.END_CARD.contains(state) && sessionId != null) {
                    initializeWithRunningSession(account, jid, sessionId)
                    _effects.trySend(
                        CallEffect.ResetSessionIntent(account.jid?.toEscapedString(), jid.toEscapedString(), sessionId)
                    )
                }
                return@launch
            }

            // Each value prefers the binding, then the intent, then the update itself. An update
            // is dropped when the account differs, when a bound peer differs, or when both session
            // ids are known and differ. For example, bound "a" against update "b" is ignored,
            // while an update with a null session id passes the session check.
            val reportedAccount = boundAccount ?: intentAccount ?: account
            val reportedWith = boundWith ?: intentWith ?: jid
            val reportedSessionId = boundSessionId
            if (account != reportedAccount ||
                (boundWith != null && jid != reportedWith) ||
                (sessionId != null && reportedSessionId != null && reportedSessionId != sessionId)
            ) {
                return@launch
            }

            // ENDED reaches this point only for the matching session with a live connection, so
            // finishing waits for the filter above.
            if (state == RtpEndUserState.ENDED) {
                _effects.trySend(CallEffect.Finish)
                return@launch
            }

            // Each read from the connection is wrapped, so a throwing getter yields empty media,
            // no pending addition or no warning instead of aborting the update.
            val sessionMedia = runCatching { localConnection.media }.getOrDefault(emptySet())
            val pendingAddition = runCatching { localConnection.pendingContentAddition }.getOrNull()
            // No indirect candidates found and not on Wi-Fi
            val onlyTcpFallback = runCatching {
                // True only with zero indirect candidates and an active network that is missing or
                // lacks Wi-Fi, e.g. zero candidates on mobile data gives true; one or more
                // candidates gives false.
                if (localConnection.discoveredIndirectCandidates.get() <= 0) {
                    val manager = localConnection.xmppConnectionService
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                    networkCapabilities == null ||
                        !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                } else {
                    false
                }
            }.getOrDefault(false)
            applyState(state, sessionMedia, pendingAddition)
            applyContactDisplayName(account, jid)
            // Live properties exist only in connected states; other states clear them so stale
            // values are not shown.
            if (CallStateMapper.STATES_CONSIDERED_CONNECTED.contains(state)) {
                applyConnectionLiveProperties(localConnection)
            } else {
                clearLiveProperties()
            }
            invalidateMenu()
            _uiState.update { current ->
                current.copy(noDataWarning = state == RtpEndUserState.CONNECTIVITY_ERROR && onlyTcpFallback)
            }
            // Clearing the binding makes later updates fall back to the intent values and the
            // update's own JID.
            if (CallStateMapper.END_CARD.contains(state)) {
                emitResetLastReportedIntent(account, jid, state, sessionMedia)
                connectionRef = null
                boundAccount = null
                boundWith = null
                boundSessionId = null
            }
        }
    }

    fun onPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            RC_ACCEPT_CALL -> {
                // Returns silently when there is no connection or its media cannot be read; call
                // mode and the microphone check are requested before acceptCall, and a failure
                // toasts the exception message, or empty text if it has none.
                val localMedia = runCatching { connection()?.media }.getOrNull() ?: return
                putScreenInCallMode(localMedia)
                _effects.trySend(CallEffect.CheckMicrophoneAvailability)
                val t = runCatching { connection()?.acceptCall() }.exceptionOrNull()
                if (t != null) {
                    _effects.trySend(CallEffect.ToastText(t.message ?: ""))
                }
            }

            RC_ADD_MEDIA -> {
                val localConnection = connection() ?: return
                // Nothing happens unless the connection has a pending content addition.
                val addition = localConnection.pendingContentAddition ?: return
                val t = runCatching { connection()?.acceptContentAdd(addition.summary) }.exceptionOrNull()
                if (t != null) {
                    _effects.trySend(CallEffect.ToastText(t.message ?: ""))
                }
            }

            RC_PROMPT_ADD_VIDEO -> {
                _dialogs.value = CallDialogState.PromptAddVideo.INSTANCE
            }
        }
    }

    /**
     * Every call keeps the screen on; only audio-only calls take the proximity lock. The lock is
     * skipped when the audio manager is readable and routes to anything but the earpiece, e.g. the
     * speaker. If the manager cannot be read, the lock is still taken. checkIsOnMainThread throws
     * when this runs off the main thread.
     */
    internal fun putScreenInCallMode(media: Set<Media>) {
        _effects.trySend(CallEffect.KeepScreenOn(true))
        if (!media.contains(Media.VIDEO)) {
            val audioManager = runCatching { connection()?.webRTCWrapper?.appRTCAudioManager }.getOrNull()
            if (audioManager != null) {
                ThreadUtils.checkIsOnMainThread()
                if (audioManager.selectedAudioDeviceInternal != AppRTCAudioManager.AudioDevice.EARPIECE) {
                    return
                }
            }
            _effects.trySend(CallEffect.AcquireProximityLock(true))
        }
    }

    /**
     * With no readable media, a toast is shown and no permission request is sent.
     */
    internal fun requestAcceptCallPermissions() {
        val localMedia = runCatching { connection()?.media }.getOrNull()
        if (localMedia == null) {
            _effects.trySend(CallEffect.ToastRes(R.string.ignoring_double_tap))
            return
        }
        _effects.trySend(CallEffect.RequestPermissions(RC_ACCEPT_CALL, permissionsFor(localMedia)))
    }

    /**
     * The connection's own id wins over the intent values.
     */
    internal fun resolvedAccount(): Account? {
        val localConnection = connection() ?: return intentAccount
        return localConnection.id.account
    }

    internal fun resolvedWithJid(): Jid? {
        val localConnection = connection() ?: return intentWith
        return localConnection.id.with
    }

    /**
     * Unless the screen already shows an end card, the intent is reset to RETRACTED first. The
     * proposal is then looked up by account and bare peer while holding the proposals map lock, so
     * the lookup and the retract see the same map. The method stops early when the account, peer
     * or service is missing.
     */
    fun retractSessionProposal() {
        val account = resolvedAccount() ?: return
        val with = resolvedWithJid() ?: return
        val state = uiState.value.state
        if (state == null || !CallStateMapper.END_CARD.contains(state)) {
            emitResetLastReportedIntent(account, with, RtpEndUserState.RETRACTED, actionToMedia(lastAction))
        }
        val bareWith = with.asBareJid()
        val service = repository.serviceProvider.invoke() ?: return
        val manager = service.mJingleConnectionManager
        synchronized(manager.rtpSessionProposals) {
            val proposal = manager.rtpSessionProposals.keys.firstOrNull {
                it.account == account && bareWith.asBareJid() == it.with
            }
            if (proposal != null) {
                manager.retractSessionProposal(proposal)
            }
        }
    }

    enum class BackResult {
        EnterPip,
        EndCall,
        Default
    }

    class Factory(val repository: OlympusCallRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // True when modelClass is CallViewModel or one of its supertypes, e.g. ViewModel; any
            // other class throws.
            if (modelClass.isAssignableFrom(CallViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return CallViewModel(repository) as T
            }
            throw IllegalStateException("Unknown ViewModel class: ${modelClass.name}")
        }
    }

    companion object {
        /**
         * Distinct request codes that onPermissionsGranted matches to choose the follow-up step.
         */
        const val RC_ACCEPT_CALL = 4369
        const val RC_ADD_MEDIA = 4370
        const val RC_PROMPT_ADD_VIDEO = 4371
        private const val DURATION_TICK_MS = 333L

        /**
         * Only "action_make_video_call" gives audio plus video; any other action, null included,
         * gives audio only.
         */
        fun actionToMedia(action: String?): Set<Media> {
            if (action == "action_make_video_call") {
                return setOf(Media.AUDIO, Media.VIDEO)
            }
            return setOf(Media.AUDIO)
        }
    }
}
