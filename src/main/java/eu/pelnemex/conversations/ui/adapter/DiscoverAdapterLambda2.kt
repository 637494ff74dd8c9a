/*
 * Packs several unrelated deferred actions into one zero-argument function whose branch is picked
 * by classId, with four untyped arguments cast to what each branch needs. Branches cover showing
 * an ad before launching a wrap, restarting an infinite-transition animation, building a
 * transcoding pipeline, confirmation dialogs, notice and participant callbacks, profile name
 * editing, a four-character code check and date selection. invoke returns Unit except for the
 * pipeline branch, which returns the built chain, and an unknown notice action, which returns
 * null.
 */
package eu.pelnemex.conversations.ui.adapter

import android.content.Context
import android.content.Intent
import android.media.MediaFormat

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.text.`TextLinkScope$$ExternalSyntheticLambda9` as TextLinkScopeLambda9
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

import coil3.gif.`AnimatedImageDecoder$$ExternalSyntheticLambda0` as AnimatedImageDecoderLambda0

import com.google.android.datatransport.runtime.`TransportImpl$$ExternalSyntheticLambda0` as TransportImplLambda0
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.Timer.SegmentInterpolator
import com.otaliastudios.transcoder.internal.data.Bridge
import com.otaliastudios.transcoder.internal.data.Reader
import com.otaliastudios.transcoder.internal.data.ReaderTimer
import com.otaliastudios.transcoder.internal.data.Writer
import com.otaliastudios.transcoder.internal.utils.EosForcingDataSource

import eu.pelnemex.conversations.debug.viewmodel.DebugOptionsViewModel
import eu.pelnemex.conversations.ui.conversation.MucNotice
import eu.pelnemex.conversations.ui.muc.ParticipantMenuAction
import eu.pelnemex.conversations.ui.muc.ParticipantUi
import eu.pelnemex.conversations.ui.profile.ProfileCallbacks
import eu.pelnemex.conversations.ui.profile.ProfileUiState

import io.sentry.CombinedScopeView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects

class DiscoverAdapterLambda2 : () -> Any? {
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?
    val arg3: Any?
    val classId: Int

    constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, classId: Int) {
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.classId = classId
    }

    /**
     * This form always selects branch 3 and stores the Context in arg2 and the second string in
     * arg3, matching how that branch reads them.
     */
    constructor(arg0: DebugOptionsViewModel, arg1: String, arg2: String, arg3: Context) {
        this.classId = 3
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg3
        this.arg3 = arg2
    }

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // The video app id takes priority when non-zero, otherwise the binu id is used;
                // the Context and Intent are wrapped into the action run once the ad finishes.
                val data = arg1 as AppData
                (arg0 as DiscoverAdapter).showAdThenExecute(
                    if (data.mVideoAppId != 0) data.mVideoAppId else data.mBinuAppId,
                    data.mMoyaKey,
                    "wrap",
                    TextLinkScopeLambda9(
                        arg2 as Context,
                        12,
                        arg3 as Intent
                    )
                )
            }
            1 -> {
                val initialValue = arg0 as Float
                val state = arg1 as TransitionAnimationState<Float, AnimationVector1D>
                val targetValue = arg2 as Float
                // The animation is rebuilt only when the initial or target value changed, so
                // unchanged values leave the running animation alone.
                if (!initialValue.equals(state.initialValue) || !targetValue.equals(state.targetValue)) {
                    state.initialValue = initialValue
                    state.targetValue = targetValue
                    state.animation = TargetBasedAnimation(
                        arg3 as InfiniteRepeatableSpec<Float>,
                        Float.VectorConverter,
                        initialValue,
                        targetValue,
                        null
                    )
                    // These flags make the transition refresh its children and restart this
                    // animation on the next frame instead of treating it as finished.
                    state.transition.refreshChildNeeded = true
                    state.isFinished = false
                    state.startOnTheNextFrame = true
                }
            }
            2 -> {
                // Chains reader, timer, bridge and writer for one track, in the order data passes
                // through them. The bridge needs the source's format for that track, and
                // requireNonNull throws if the source has none.
                return Reader(
                    arg0 as EosForcingDataSource,
                    arg1 as TrackType
                ).plus(
                        ReaderTimer(
                            arg1, arg2 as SegmentInterpolator
                        )
                    ).plus(
                        Bridge(
                            Objects.requireNonNull<MediaFormat>(
                                arg0.source.getTrackFormat(arg1)
                            )
                        )
                    ).plus(
                        Writer(
                            arg3 as CombinedScopeView, arg1
                        )
                    )
            }
            3 -> {
                (arg0 as DebugOptionsViewModel).showConfirmationDialog(
                    arg1 as String,
                    arg3 as String,
                    AnimatedImageDecoderLambda0(arg0, 28, arg2 as Context)
                )
            }
            4 -> {
                // The notice action's ordinal selects which callback runs
                when ((arg0 as MucNotice).action.ordinal) {
                    0 -> Unit
                    1 -> (arg1 as Function0<Unit>).invoke()
                    2 -> (arg2 as Function0<Unit>).invoke()
                    3 -> (arg3 as Function0<Unit>).invoke()
                    else -> {
                        TransportImplLambda0.m()
                        return null
                    }
                }
            }
            5 -> {
                (arg3 as MutableState<Boolean>).value = false
                (arg0 as Function2<ParticipantUi, ParticipantMenuAction, Unit>)
                    .invoke(arg1 as ParticipantUi, arg2 as ParticipantMenuAction)
            }
            6 -> {
                (arg1 as MutableState<String>).value = (arg0 as ProfileUiState).identity.displayName
                (arg2 as MutableState<Boolean>).value = false
                (arg3 as MutableState<Boolean>).value = false
            }
            7 -> {
                val str = (arg1 as MutableState<String>).value
                // A blank or whitespace-only name sets the arg2 flag and saves nothing; otherwise
                // "  abc " is saved as "abc" with an empty second value and the arg3 flag cleared.
                if (str.trim().isEmpty()) {
                    (arg2 as MutableState<Boolean>).value = true
                } else {
                    (arg0 as ProfileCallbacks).onSavePersonalDetails.invoke(
                        str.trim(),
                        ""
                    )
                    (arg3 as MutableState<Boolean>).value = false
                }
            }
            8 -> {
                val str2 = arg0 as String
                // Only a value of exactly four characters reaches the callback; any other length,
                // such as "123", stores arg0 into the arg3 state instead.
                if ((arg2 as MutableState<String>).value.length != 4) {
                    (arg3 as MutableState<String>).value = str2
                } else {
                    (arg1 as Function1<String, Unit>).invoke((arg2 as MutableState<String>).value)
                }
            }
            else -> {
                val instance = Calendar.getInstance()
                // Calendar.set takes year, zero-based month and day, so month state 0 formats as
                // "01"; the time of day stays the current one.
                instance.set(
                    (arg1 as ParcelableSnapshotMutableIntState).intValue,
                    (arg2 as ParcelableSnapshotMutableIntState).intValue,
                    (arg3 as ParcelableSnapshotMutableIntState).intValue
                )
                val instance2 = Calendar.getInstance()
                // Field 1 is Calendar.YEAR, so this is the current moment minus ten years; the
                // Boolean passed on is true when the chosen date falls after that point.
                instance2.add(1, -10)
                (arg0 as Function5<String, Boolean, Int, Int, Int, Unit>).invoke(
                    SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.ENGLISH
                    ).format(instance.time),
                    instance.after(instance2),
                    (arg1 as ParcelableSnapshotMutableIntState).intValue,
                    (arg2 as ParcelableSnapshotMutableIntState).intValue,
                    (arg3 as ParcelableSnapshotMutableIntState).intValue
                )
            }
        }
        return Unit
    }
}
