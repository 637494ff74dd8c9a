package eu.pelnemex.conversations.ui.call.components;

import androidx.compose.foundation.CanvasKt$$ExternalSyntheticLambda0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;

import eu.pelnemex.conversations.ui.RtpSessionActivity$$ExternalSyntheticLambda1;
import eu.pelnemex.conversations.ui.common.ConfirmDialogKt;

import kotlin.math.MathKt;

import nu.bi.moya.R;

/**
 * Confirm dialog that asks whether to switch the call to video. It is built as a restartable
 * Compose group with the key -1412561753.
 */
public final class AddVideoDialogKt {
    public static final void AddVideoDialog(RtpSessionActivity$$ExternalSyntheticLambda1 onDismiss,
            RtpSessionActivity$$ExternalSyntheticLambda1 onConfirm, Composer $composer, int $changed)
    {
        GapComposer composer = (GapComposer) $composer;
        composer.startRestartGroup(-1412561753);
        // The low bits record whether each callback changed. For onDismiss, 4 means changed and 2
        // means unchanged; for onConfirm the values are 32 and 16. These are OR'd with $changed
        // from the caller.
        int $dirty = (composer.changedInstance(onDismiss) ? 4 : 2) | $changed
                | (composer.changedInstance(onConfirm) ? 32 : 16);
        // The body is skipped only when both callbacks are unchanged and the caller passes no
        // forced bit. The mask 19 compared against 18 tests both slots at once.
        if(composer.shouldExecute($dirty & 1, ($dirty & 19) != 18))
        {
            // The parameter order differs, so onConfirm goes first. The dirty bits are rearranged
            // to match: onConfirm's bits move from 32 down to 2, and onDismiss's from 4 up to 16.
            ConfirmDialogKt.ConfirmAlertDialog(onConfirm, onDismiss, MathKt.stringResource(R.string.switch_to_video, composer), MathKt.stringResource(R.string.do_you_want_to_request_a_video_call, composer), MathKt.stringResource(R.string.confirm, composer), null, composer, $dirty >> 3 & 14 | $dirty << 3 & 112, 32);
        }
        else
        {
            composer.skipToGroupEnd();
        }
        // endRestartGroup returns null when nothing in the group was read. Otherwise the stored
        // block redraws this dialog with the same callbacks.
        final RecomposeScopeImpl scope = composer.endRestartGroup();
        if(scope != null)
            scope.block = new CanvasKt$$ExternalSyntheticLambda0(onDismiss, onConfirm, $changed, 20);
    }
}
