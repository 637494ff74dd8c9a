package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;

import eu.pelnemex.conversations.ui.common.ConfirmDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import kotlin.text.Regex$$ExternalSyntheticLambda0;

import nu.bi.moya.R;

public final class ConversationsListDialogsKt {

    /**
     * Shows the clear-history confirmation only while state is Visible; any other state draws
     * nothing. Callers must pass the same state instance again for skipping to work.
     */
    public static final void ClearHistoryDialog(ClearHistoryDialogState state, Function0 onDismiss, Function2 onConfirm, Composer composer, int changed) {
        int dirty;
        ClearHistoryDialogState.Visible visible;
        GapComposer composerStartRestartGroup = (GapComposer) composer;
        composerStartRestartGroup.startRestartGroup(-984014745);
        // Bits 1-3 of changed carry the state's change status; a zero there means the caller did
        // not know it, so the composer is asked here. Bit 8 selects an instance comparison over
        // equals.
        if ((changed & 6) == 0) {
            boolean stateChanged = (changed & 8) == 0
                    ? composerStartRestartGroup.changed(state)
                    : composerStartRestartGroup.changedInstance(state);
            // 4 marks the state as changed and 2 as unchanged, so the later mask 147 can test all
            // three parameters at once.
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
        // 147 masks the force bit plus the "changed" bit of each parameter; 146 means all three
        // are known unchanged, so the body may be skipped.
        if (composerStartRestartGroup.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            if (state instanceof ClearHistoryDialogState.Visible) {
                visible = (ClearHistoryDialogState.Visible) state;
            } else {
                visible = null;
            }
            if (visible == null) {
                // Ending the group before the early return keeps start and end calls balanced; the
                // restart block lets a later Visible state show the dialog.
                RecomposeScopeImpl composerEndRestartGroup = composerStartRestartGroup.endRestartGroup();
                if (composerEndRestartGroup != null) {
                    composerEndRestartGroup.block = new ClearHistoryDialogBlock(state, onDismiss, onConfirm, changed, 0);
                    return;
                }
                return;
            }
            Object objRememberedValue = composerStartRestartGroup.rememberedValue();
            // dirty & 896 == 256 means onConfirm changed, so the remembered confirm wrapper is
            // rebuilt whenever onConfirm or the visible state differs.
            if ((((dirty & 896) == 256) | composerStartRestartGroup.changedInstance(visible)) || objRememberedValue == Composer$Companion.Empty) {
                objRememberedValue = new Regex$$ExternalSyntheticLambda0(onConfirm, 8, visible);
                composerStartRestartGroup.updateRememberedValue(objRememberedValue);
            }
            // (dirty >> 3) & 14 moves onDismiss's change bits into the first parameter slot of
            // ConfirmAlertDialog.
            ConfirmDialogKt.ConfirmAlertDialog(onDismiss, (Function0) objRememberedValue, MathKt.stringResource(R.string.action_delete_chat, composerStartRestartGroup), MathKt.stringResource(R.string.clear_histor_msg, composerStartRestartGroup), MathKt.stringResource(R.string.delete, composerStartRestartGroup), null, composerStartRestartGroup, (dirty >> 3) & 14, 32);
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        // Registering the block lets the runtime rerun this function alone with the same
        // arguments.
        RecomposeScopeImpl composerEndRestartGroup2 = composerStartRestartGroup.endRestartGroup();
        if (composerEndRestartGroup2 != null) {
            composerEndRestartGroup2.block = new ClearHistoryDialogBlock(state, onDismiss, onConfirm, changed, 1);
        }
    }

    /**
     * Same pattern as ClearHistoryDialog, for the owner-destroy warning; the confirm callback here
     * takes one argument.
     */
    public static final void DestroyConversationDialog(DestroyDialogState state, Function0 onDismiss, Function1 onConfirm, Composer composer, int changed) {
        int dirty;
        DestroyDialogState.Visible visible;
        GapComposer composerStartRestartGroup = (GapComposer) composer;
        composerStartRestartGroup.startRestartGroup(-153642609);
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
        if (composerStartRestartGroup.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            if (state instanceof DestroyDialogState.Visible) {
                visible = (DestroyDialogState.Visible) state;
            } else {
                visible = null;
            }
            if (visible == null) {
                RecomposeScopeImpl composerEndRestartGroup = composerStartRestartGroup.endRestartGroup();
                if (composerEndRestartGroup != null) {
                    composerEndRestartGroup.block = new DestroyConversationDialogBlock(state, onDismiss, onConfirm, changed, 0);
                    return;
                }
                return;
            }
            Object objRememberedValue = composerStartRestartGroup.rememberedValue();
            // Rebuilds the confirm wrapper only when onConfirm or the visible state changed, or
            // nothing was remembered yet.
            if ((((dirty & 896) == 256) | composerStartRestartGroup.changedInstance(visible)) || objRememberedValue == Composer$Companion.Empty) {
                objRememberedValue = new Regex$$ExternalSyntheticLambda0(onConfirm, 7, visible);
                composerStartRestartGroup.updateRememberedValue(objRememberedValue);
            }
            // The title is null; 384 marks that third argument as static so ConfirmAlertDialog
            // need not compare it.
            ConfirmDialogKt.ConfirmAlertDialog(onDismiss, (Function0) objRememberedValue, null, MathKt.stringResource(R.string.you_owner_destroy_when_leave, composerStartRestartGroup), MathKt.stringResource(R.string.destroy, composerStartRestartGroup), null, composerStartRestartGroup, ((dirty >> 3) & 14) | 384, 32);
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        RecomposeScopeImpl composerEndRestartGroup2 = composerStartRestartGroup.endRestartGroup();
        if (composerEndRestartGroup2 != null) {
            composerEndRestartGroup2.block = new DestroyConversationDialogBlock(state, onDismiss, onConfirm, changed, 1);
        }
    }
}
