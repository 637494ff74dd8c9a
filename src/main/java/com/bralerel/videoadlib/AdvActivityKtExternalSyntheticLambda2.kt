/*
 * Packs up to seven captured values with a class id and, when invoked as a (composer, changed)
 * function, runs one of four composable bodies: the ad screen, the call screen, a themed
 * participant sheet, or a backup-restore text button. The first two constructors store ids 0 and
 * 1. The third keeps the id it is given, and every id other than 0, 1 and 2 reaches the backup
 * button branch. Branches 0 and 1 ignore p2 and pass fixed changed flags, while branches 2 and 3
 * read p2 to decide whether to skip.
 */
package com.bralerel.videoadlib

import android.content.Context
import android.graphics.Bitmap
import android.widget.VideoView
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import com.otaliastudios.transcoder.internal.pipeline.`PipelinesKt$$ExternalSyntheticLambda0`
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.entities.BackupHeader
import eu.pelnemex.conversations.ui.KycRequestPopupKtExternalSyntheticLambda1
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.ui.call.CallDialogState
import eu.pelnemex.conversations.ui.call.CallMenuState
import eu.pelnemex.conversations.ui.call.CallScreen
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.ui.call.CallUiState
import eu.pelnemex.conversations.ui.participant.ParticipantSheetData
import eu.pelnemex.conversations.ui.participant.ParticipantSheetDialogFragment
import eu.pelnemex.conversations.ui.profile.backup.`ComposableSingletons$ProfileBackupDialogsKt`
import eu.pelnemex.conversations.ui.reactions.ThemeSettings
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import rocks.xmpp.addr.Jid

// Composable lambdas of several screens sharing one class; classId selects which one runs.
class AdvActivityKtExternalSyntheticLambda2 : (Any?, Any?) -> Any {
    /**
     * The seven f$ fields are untyped, so each branch casts them; a cast that does not match the
     * id throws ClassCastException.
     */
    val classId: Int
    val `f$0`: Any?
    val `f$1`: Any?
    val `f$2`: Any?
    val `f$3`: Any?
    val `f$4`: Any?
    val `f$5`: Any?
    val `f$6`: Any?

    constructor(advUiState: AdvUiState, showVideo: VideoView, closeAdv: () -> Unit, restartVideo: () -> Unit, toggleMute: () -> Unit, replayVideo: () -> Unit, closeReplay: () -> Unit, classId: Int) {
        // Stores id 0, so invoke renders AdvActivityContent with the values in f$0 to f$6 order.
        this.classId = 0
        `f$0` = advUiState
        `f$1` = showVideo
        `f$2` = closeAdv
        `f$3` = restartVideo
        `f$4` = toggleMute
        `f$5` = replayVideo
        `f$6` = closeReplay
    }

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (this.classId) {
            0 -> {
                val advUiState = `f$0` as AdvUiState
                val showVideo = `f$1` as VideoView
                val closeAdv = `f$2` as () -> Unit
                val restartVideo = `f$3` as () -> Unit
                val toggleMute = `f$4` as () -> Unit
                val replayVideo = `f$5` as () -> Unit
                val closeReplay = `f$6` as () -> Unit
                val composer = p1 as Composer
                AdvActivityContent(advUiState, showVideo, closeAdv, restartVideo, toggleMute, replayVideo, closeReplay, composer, Updater.updateChangedFlags(1))
                return Unit
            }
            1 -> {
                val advState = `f$0` as CallUiState
                val callMenuState = `f$1` as CallMenuState
                // The call-screen constructor puts the dialog state and callbacks in f$4 and f$5
                // and the two click actions in f$2 and f$3, so field numbers here do not follow
                // parameter order.
                val callDialogState = `f$4` as CallDialogState
                val callbacks = `f$5` as CallScreenCallbacks
                val onShowAdvClick = `f$2` as () -> Unit
                val onCloseAdvClick = `f$3` as () -> Unit
                val modifier = `f$6` as Modifier
                val composer = p1 as Composer
                CallScreen(advState, callMenuState, callDialogState, callbacks, onShowAdvClick, onCloseAdvClick, modifier, composer, Updater.updateChangedFlags(9))
                return Unit
            }
            2 -> {
                val themeSettings = `f$0` as ThemeSettings
                val sheetData = `f$1` as ParticipantSheetData?
                val qrCodeBitmap = `f$2` as Bitmap?
                val dialogFragment = `f$3` as ParticipantSheetDialogFragment?
                val activity = `f$4` as XmppActivity?
                val muteTarget = `f$5` as Jid?
                val privateMessageTarget = `f$6` as Jid?
                val composer = p1 as GapComposer
                val num = p2 as Int
                // The body runs only when shouldExecute allows it; otherwise skipToGroupEnd skips
                // the group. For p2 = 2 the Boolean argument is false, and for 0, 1 or 3 it is
                // true.
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    // The six nullable sheet values are wrapped in rememberComposableLambda as the
                    // content of MoyaTheme, which gets the dark flag and font size from
                    // themeSettings.
                    MoyaTheme(themeSettings.isDark, themeSettings.fontSize, rememberComposableLambda(70083502, KycRequestPopupKtExternalSyntheticLambda1(sheetData, qrCodeBitmap, dialogFragment, activity, muteTarget, privateMessageTarget, 3), composer), composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Every value here is nullable; a null passes the cast and is handed on unchanged
                // to the click lambda.
                val context = `f$0` as Context?
                val password = `f$1` as MutableState<*>?
                val header = `f$2` as BackupHeader?
                val isError = `f$3` as MutableState<*>?
                val text = `f$4` as String?
                val restoreBackup = `f$5` as Function2<*, *, *>?
                val uri = `f$6` as BackupFile?
                val composer = p1 as GapComposer
                val num = p2 as Int
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    // Uses or rather than ||, so all seven change checks run on every composition
                    // instead of stopping at the first change.
                    val invalid = composer.changedInstance(context) or composer.changed(password) or composer.changedInstance(header) or composer.changed(isError) or composer.changed(text) or composer.changed(restoreBackup) or composer.changedInstance(uri)
                    var it = composer.rememberedValue()
                    // The click lambda is built on the first composition (Empty) or after any
                    // captured value changed, then stored. Otherwise the remembered lambda is
                    // reused, so onClick stays the same instance.
                    if (invalid || it == Composer.Empty) {
                        it = `PipelinesKt$$ExternalSyntheticLambda0`(context, header, text, restoreBackup, uri, password, isError, 1)
                        composer.updateRememberedValue(it)
                    }
                    // The remembered value is cast back to () -> Unit for onClick, and the button
                    // label comes from a shared composable singleton.
                    TextButton(it as () -> Unit, null, false, null, null, null, `ComposableSingletons$ProfileBackupDialogsKt`.`_lambda$_1795449415`, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    constructor(advState: CallUiState, callMenuState: CallMenuState, callDialogState: CallDialogState, callbacks: CallScreenCallbacks, onShowAdvClick: () -> Unit, onCloseAdvClick: () -> Unit, modifier: Modifier, classId: Int) {
        // Stores id 1, so invoke renders CallScreen.
        this.classId = 1
        `f$0` = advState
        `f$1` = callMenuState
        `f$4` = callDialogState
        `f$5` = callbacks
        `f$2` = onShowAdvClick
        `f$3` = onCloseAdvClick
        `f$6` = modifier
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, seventh: Any?, classId: Int) {
        // Unlike the other two constructors, this one keeps the caller's id, so ids 2 and above
        // reach the sheet or backup branches.
        this.classId = classId
        `f$0` = first
        `f$1` = second
        `f$2` = third
        `f$3` = fourth
        `f$4` = fifth
        `f$5` = sixth
        `f$6` = seventh
    }
}
