/*
 * Extension functions on CallViewModel that copy the state of a Jingle RTP call connection into
 * the screen's UI state, menu state and one-off effects. initializeWithRunningSession finds the
 * connection, keeps only a weak reference plus the bound account, jid and session id, and then
 * runs applyContactFromConnection. That function records the call state and media, updates session
 * tracking and the contact's name and avatar, and then reads or clears the live media properties.
 * Both of those paths end by recomputing the duration text. Nearly every read from the connection
 * is wrapped in a catch with a fallback value, so a half-initialised connection still produces a
 * complete UI state.
 */
package eu.pelnemex.conversations.ui.call

import com.google.common.base.Optional

import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.services.AppRTCAudioManager
import eu.pelnemex.conversations.xmpp.jingle.ContentAddition
import eu.pelnemex.conversations.xmpp.jingle.JingleRtpConnection
import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import eu.pelnemex.conversations.xmpp.jingle.TrackWrapper

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.update

import org.webrtc.ThreadUtils

import rocks.xmpp.addr.Jid

internal fun CallViewModel.applyContactFromConnection(
    state: RtpEndUserState,
    media: Set<Media>,
    contentAddition: ContentAddition?,
) {
    // Without a live connection nothing is updated, not even the state, because the weak reference
    // may have been cleared.
    val connection = connection() ?: return
    applyState(state, media, contentAddition)
    val account = intentAccount
    val with = intentWith
    if (account != null && with != null) {
        applyContactDisplayName(account, with)
    }
    // Tracks and device lists are read only in connected states; any other state drops the video
    // tracks and EGL context so the UI does not keep rendering stale ones.
    if (CallStateMapper.STATES_CONSIDERED_CONNECTED.contains(state)) {
        applyConnectionLiveProperties(connection)
    } else {
        clearLiveProperties()
    }
}

internal fun CallViewModel.applyConnectionLiveProperties(connection: JingleRtpConnection) {
    // The audio manager is read once and reused for the selected device and the device list; if
    // reading it fails, both fall back to NONE and an empty set.
    val am =
        try {
            connection.webRTCWrapper.appRTCAudioManager
        } catch (_: Throwable) {
            null
        }
    val audioEnabled =
        try {
            val wrapper = connection.webRTCWrapper
            val optional = TrackWrapper.get(wrapper.peerConnection, wrapper.localAudioTrack)
            if (!optional.isPresent) {
                // This throw is caught by the outer catch below, so a missing local audio track
                // reports the microphone as enabled, while a track whose enabled() throws reports
                // it as disabled.
                throw IllegalStateException("Local audio track does not exist (yet)")
            }
            try {
                optional.get().enabled()
            } catch (_: IllegalStateException) {
                false
            }
        } catch (_: Throwable) {
            // Audio track state not known yet, treat it as enabled
            true
        }
    val videoEnabled =
        try {
            val wrapper = connection.webRTCWrapper
            val optional = TrackWrapper.get(wrapper.peerConnection, wrapper.localVideoTrack)
            if (optional.isPresent) optional.get().enabled() else false
        } catch (_: Throwable) {
            false
        }
    val cameraSwitchable =
        try {
            connection.isCameraSwitchable
        } catch (_: Throwable) {
            false
        }
    val frontCamera =
        try {
            connection.isFrontCamera
        } catch (_: Throwable) {
            false
        }
    val contentModificationSupported =
        try {
            connection.isContentModificationSupported
        } catch (_: Throwable) {
            false
        }
    val localVideoTrack =
        try {
            val wrapper = connection.webRTCWrapper
            TrackWrapper.get(wrapper.peerConnection, wrapper.localVideoTrack).orNull()
        } catch (_: Throwable) {
            null
        }
    val remoteVideoTrack =
        try {
            Optional.fromNullable(connection.webRTCWrapper.remoteVideoTrack).orNull()
        } catch (_: Throwable) {
            null
        }
    val remoteVideoMuted =
        try {
            connection.remoteVideoMuted
        } catch (_: Throwable) {
            false
        }
    val eglContext =
        try {
            connection.webRTCWrapper.eglBase?.eglBaseContext
                ?: throw IllegalStateException("EGL base is not initialized")
        } catch (_: Throwable) {
            null
        }
    val audioDevice =
        if (am != null) {
            try {
                // This check throws off the main thread, so a call from a background thread
                // reports NONE instead of the selected device.
                ThreadUtils.checkIsOnMainThread()
                am.selectedAudioDeviceInternal
            } catch (_: Throwable) {
                null
            }
                ?: AppRTCAudioManager.AudioDevice.NONE
        } else {
            AppRTCAudioManager.AudioDevice.NONE
        }
    val audioDevices =
        if (am != null) {
            try {
                am.audioDevices
            } catch (_: Throwable) {
                null
            }
                ?: emptySet()
        } else {
            emptySet()
        }
    // A previously stored EGL context is kept even when a new one is read, so only the first
    // non-null context is used until clearLiveProperties resets it.
    _uiState.update { prev ->
        prev.copy(
            microphoneEnabled = audioEnabled,
            videoEnabled = videoEnabled,
            cameraSwitchable = cameraSwitchable,
            isFrontCamera = frontCamera,
            contentModificationSupported = contentModificationSupported,
            selectedAudioDevice = audioDevice,
            availableAudioDevices = audioDevices,
            localVideoTrack = localVideoTrack,
            remoteVideoTrack = remoteVideoTrack,
            remoteVideoMuted = remoteVideoMuted,
            eglBaseContext = prev.eglBaseContext ?: eglContext,
        )
    }
    refreshDuration()
}

/**
 * Binds this screen to the account's running session with jid; with none left (it ended
 * meanwhile) the screen closes.
 */
internal fun CallViewModel.initializeWithRunningSession(account: Account, jid: Jid, sessionId: String) {
    // The lookup uses account, jid and session id together, so another session with the same
    // contact is not picked up.
    val connection = repository.serviceProvider()?.mJingleConnectionManager?.findJingleRtpConnection(account, jid, sessionId)
    if (connection == null) {
        _effects.trySend(CallEffect.Finish)
        return
    }
    // The connection is held weakly so this view model does not keep a finished call alive;
    // connection() may therefore later return null.
    connectionRef = WeakReference(connection)
    boundAccount = account
    boundWith = jid
    boundSessionId = sessionId
    intentAccount = account
    intentWith = jid
    // The UI is filled at once from the connection's current state instead of waiting for the next
    // state callback.
    applyContactFromConnection(connection.endUserState, connection.media, connection.pendingContentAddition)
    invalidateMenu()
}

internal fun CallViewModel.applyContactDisplayName(account: Account, jid: Jid) {
    val contact =
        try {
            account.roster.getContact(jid)
        } catch (_: Throwable) {
            null
        } ?: return
    val avatar = try {
        // The avatar is requested at size 96; if the service is unavailable or fails, the bitmap
        // becomes null while the name is still updated.
        repository.serviceProvider()?.mAvatarService?.get(contact as ListItem, 96, false)
    } catch (_: Throwable) {
        null
    }
    _uiState.update { prev ->
        prev.copy(
            withDisplayName = contact.displayName,
            avatarBitmap = avatar,
            avatarLargeUri = try {
                contact.avatarLarge
            } catch (_: Throwable) {
                null
            },
        )
    }
}

/**
 * Only the media-related fields are reset; microphone, camera and audio-device values keep their
 * last known values.
 */
internal fun CallViewModel.clearLiveProperties() {
    _uiState.update { prev ->
        prev.copy(
            localVideoTrack = null,
            remoteVideoTrack = null,
            remoteVideoMuted = false,
            eglBaseContext = null,
        )
    }
    refreshDuration()
}

internal fun CallViewModel.applyState(
    state: RtpEndUserState,
    media: Set<Media>,
    contentAddition: ContentAddition?,
) {
    _uiState.update { prev ->
        prev.copy(
            state = state,
            media = media,
            pendingContentAddition = contentAddition,
        )
    }
    // Start, stop or swap session tracking depending on the state and the media in use
    val tracker = sessionTracker
    // The tracker is locked so that concurrent state updates cannot interleave a stop and a start
    // and leave lastTrackedMedia out of step with what is actually tracked.
    synchronized(tracker) {
        val shouldTrack =
            when (state.ordinal) {
                // The ordinals listed in the two branches select start or stop; any other ordinal
                // returns from applyState entirely, which leaves the tracker unchanged.
                1, 2, 6, 7 -> true

                8, 10, 11, 12, 13, 14 -> false

                else -> return
            }
        val chosenMedia =
            if (media.contains(Media.VIDEO)) Media.VIDEO else Media.AUDIO
        val lastTrackedMedia = tracker.lastTrackedMedia
        if (lastTrackedMedia != null) {
            // For example, if AUDIO is tracked and VIDEO is now chosen, AUDIO is stopped and VIDEO
            // is started. If the same medium is still wanted, nothing is called.
            if (lastTrackedMedia != chosenMedia || !shouldTrack) {
                tracker.track(lastTrackedMedia, false)
                if (shouldTrack) {
                    tracker.track(chosenMedia, true)
                    tracker.lastTrackedMedia = chosenMedia
                } else {
                    tracker.lastTrackedMedia = null
                }
            }
        } else if (shouldTrack) {
            tracker.track(chosenMedia, true)
            tracker.lastTrackedMedia = chosenMedia
        }
    }
}

internal fun CallViewModel.emitResetLastReportedIntent(
    account: Account,
    jid: Jid,
    state: RtpEndUserState,
    media: Set<Media>,
) {
    val contact = account.roster.getContact(jid)
    // The bare jid is reported only when a roster contact exists and its presences pass
    // anySupport; otherwise the full jid, including any resource, is used.
    val reportJid = if (contact != null && contact.presences.anySupport()) jid.asBareJid() else jid
    _effects.trySend(
        CallEffect.ResetLastReportedIntent(
            account.jid?.toEscapedString(),
            Objects.requireNonNull(reportJid.toEscapedString()),
            state,
            media,
        ),
    )
}

internal fun CallViewModel.refreshDuration() {
    val connection = connection()
    val duration =
        if (connection == null || connection.media.contains(Media.VIDEO)) null
        else {
            if (connection.zeroDuration()) null
            else {
                val ms = connection.sessionDuration.elapsed(TimeUnit.MILLISECONDS)
                // Minutes and seconds wrap at 60. For example, 3,725,000 ms gives 1 hour, 62 % 60
                // = 2 minutes and 3725 % 60 = 5 seconds, shown as "1:02:05"; 125,000 ms shows as
                // "2:05".
                val hours = (ms / 3600000L).toInt()
                val mins = ((ms / 60000L).toInt()) % 60
                val secs = ((ms / 1000L).toInt()) % 60
                if (hours > 0) String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, mins, secs)
                else String.format(Locale.ENGLISH, "%d:%02d", mins, secs)
            }
        }
    _uiState.update { prev -> prev.copy(durationText = duration) }
}

internal fun CallViewModel.invalidateMenu() {
    val state = uiState.value.state
    // In picture-in-picture mode, or before any state is known, both menu entries are disabled
    // whatever the state sets contain.
    val enableUndecided =
        !uiState.value.pictureInPicture &&
            state != null &&
            CallStateMapper.STATES_SHOWING_HELP.contains(state)
    val enableGoToChat =
        !uiState.value.pictureInPicture &&
            state != null &&
            CallStateMapper.STATES_SHOWING_SWITCH_TO_CHAT.contains(state)
    _menu.value = CallMenuState(enableUndecided, enableGoToChat)
}
