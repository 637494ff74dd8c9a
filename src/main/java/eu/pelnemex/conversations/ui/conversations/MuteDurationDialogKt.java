/*
 * Composable dialog for choosing a mute duration, drawn only when the given state is a
 * MuteDurationDialogState.Visible. The durations are read as an int array resource and passed,
 * with the Context, onConfirm and the visible state, to a MuteOptionsLambda remembered as a
 * composable slot. onDismiss is both the AlertDialog's first argument and wrapped in an
 * InfoDialogDismissLambda slot. Change tracking, skipping and replay follow the scheme of the
 * dialogs in ConversationsListDialogsKt, with MuteDurationDialogBlock as the replay object.
 */
package eu.pelnemex.conversations.ui.conversations;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import eu.pelnemex.conversations.ui.common.InfoDialogDismissLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import nu.bi.coreapp.MuteOptionsLambda;
import nu.bi.moya.R;

public final class MuteDurationDialogKt {

    public static final void MuteDurationDialog(MuteDurationDialogState state, Function0 onDismiss, Function2 onConfirm, Composer composer, int changed) {
        int dirty;
        MuteDurationDialogState.Visible visible;
        GapComposer composerStartRestartGroup = (GapComposer) composer;
        composerStartRestartGroup.startRestartGroup(-2043624017);
        if ((changed & 6) == 0) {
            boolean stateChanged = (changed & 8) == 0
                    ? composerStartRestartGroup.changed(state)
                    : composerStartRestartGroup.changedInstance(state);
            dirty = (stateChanged ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerStartRestartGroup.changedInstance(onDismiss) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerStartRestartGroup.changedInstance(onConfirm) ? 256 : 128;
        }
        // Runs the body unless no force bit is set and all three arguments were recorded
        // unchanged, that is (dirty & 147) == 146.
        if (composerStartRestartGroup.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            if (state instanceof MuteDurationDialogState.Visible) {
                visible = (MuteDurationDialogState.Visible) state;
            } else {
                visible = null;
            }
            // Without a Visible state the group is closed here and the replay block is stored with
            // classId 0; returning skips the end-of-group code below.
            if (visible == null) {
                RecomposeScopeImpl composerEndRestartGroup = composerStartRestartGroup.endRestartGroup();
                if (composerEndRestartGroup != null) {
                    composerEndRestartGroup.block = new MuteDurationDialogBlock(state, onDismiss, onConfirm, changed, 0);
                    return;
                }
                return;
            }
            // Both come from composition locals, so the dialog reads the context and resources
            // current in this composition.
            Context context = (Context) composerStartRestartGroup.consume(AndroidCompositionLocals_androidKt.LocalContext);
            int[] intArray = ((Resources) composerStartRestartGroup.consume(AndroidCompositionLocals_androidKt.LocalResources)).getIntArray(R.array.mute_options_durations);
            // rememberComposableLambda keeps each lambda under its fixed key across
            // recompositions, so the slot is reused rather than recreated.
            ComposableLambdaImpl composableLambdaRememberComposableLambda = Expect_jvmKt.rememberComposableLambda(1999875065, new InfoDialogDismissLambda(11, onDismiss), composerStartRestartGroup);
            ComposableLambdaImpl composableLambdaRememberComposableLambda2 = Expect_jvmKt.rememberComposableLambda(-189288452, new MuteOptionsLambda(intArray, context, onConfirm, visible, 9), composerStartRestartGroup);
            // (dirty >> 3) & 14 moves onDismiss's bits from the second slot into the first, where
            // AlertDialog receives onDismiss. For example, a changed onDismiss is 32, and 32 >> 3
            // gives 4.
            CardKt.AlertDialog_Oix01E0(onDismiss, ComposableSingletons$MuteDurationDialogKt.lambda$596005879, null, composableLambdaRememberComposableLambda, ComposableSingletons$MuteDurationDialogKt._lambda$_891223045, composableLambdaRememberComposableLambda2, null, 0L, 0L, 0L, 0L, null, composerStartRestartGroup, ((dirty >> 3) & 14) | 0x1b0c30, 0, 16276);
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        // A null scope means no restart was requested, so no replay block is stored.
        RecomposeScopeImpl composerEndRestartGroup2 = composerStartRestartGroup.endRestartGroup();
        if (composerEndRestartGroup2 == null) {
            return;
        }
        composerEndRestartGroup2.block = new MuteDurationDialogBlock(state, onDismiss, onConfirm, changed, 1);
    }
}
