/*
 * Shows a confirmation dialog asking whether to request a video call, with title, message and
 * confirm label from string resources, and routes Confirm and Dismiss to the two callbacks. When
 * neither callback is reported changed, the body is skipped and the earlier output is kept.
 */
package eu.pelnemex.conversations.ui.call.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.res.StringResources_androidKt;

import eu.pelnemex.conversations.ui.common.ConfirmDialogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import nu.bi.moya.R;

public final class AddVideoDialogKt {
    public static final void AddVideoDialog(Function0<Unit> onDismiss,
            Function0<Unit> onConfirm, Composer $composer, int $changed)
    {
        GapComposer composer = (GapComposer) $composer;
        composer.startRestartGroup(-1412561753);
        // Each callback adds a changed or unchanged bit pair: onDismiss adds 4 or 2, and onConfirm
        // adds 32 or 16.
        int $dirty = (composer.changedInstance(onDismiss) ? 4 : 2) | $changed
                | (composer.changedInstance(onConfirm) ? 32 : 16);
        if(composer.shouldExecute(($dirty & 19) != 18, $dirty & 1))
        {
            // The shifts reorder the flags for ConfirmAlertDialog, which takes onConfirm first:
            // onConfirm's 32 becomes 4 and onDismiss's 4 becomes 32.
            ConfirmDialogKt.ConfirmAlertDialog(onConfirm, onDismiss, StringResources_androidKt.stringResource(R.string.switch_to_video, composer, 0), StringResources_androidKt.stringResource(R.string.do_you_want_to_request_a_video_call, composer, 0), StringResources_androidKt.stringResource(R.string.confirm, composer, 0), null, composer, $dirty >> 3 & 14 | $dirty << 3 & 112, 32);
        }
        else
        {
            composer.skipToGroupEnd();
        }
        final ScopeUpdateScope scope = composer.endRestartGroup();
        if(scope != null)
            scope.updateScope((c, f) -> {
                // The scope re-runs this dialog with the same callbacks and the caller's flags
                // with bit 0 set.
                AddVideoDialog(onDismiss, onConfirm, c, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                return Unit.INSTANCE;
            });
    }
}
