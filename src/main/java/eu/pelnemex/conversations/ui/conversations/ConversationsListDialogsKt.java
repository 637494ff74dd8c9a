/*
 * Two composable confirm dialogs for the conversation list: one for clearing a chat's history, the
 * other for destroying a conversation. Each draws a ConfirmAlertDialog only when its state
 * argument is a Visible instance, and otherwise emits nothing. Both take the same steps in order:
 * open a restart group, work out per-argument change bits, skip or run the body, then end the
 * group and register a Block object so the runtime can replay the call. The confirm callback is
 * remembered and rebuilt only when onConfirm or the visible state changes.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.res.StringResources_androidKt;

import eu.pelnemex.conversations.ui.common.ConfirmDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import nu.bi.moya.R;

public final class ConversationsListDialogsKt {

    /**
     * changed packs three bits per argument above the low force bit: state in mask 6, onDismiss in
     * 48 and onConfirm in 384. A slot left at zero means the caller did not know, so the composer
     * is asked.
     */
    public static final void ClearHistoryDialog(ClearHistoryDialogState state, Function0 onDismiss, Function2 onConfirm, Composer composer, int changed) {
        int dirty;
        ClearHistoryDialogState.Visible visible;
        GapComposer composerStartRestartGroup = (GapComposer) composer;
        composerStartRestartGroup.startRestartGroup(-984014745);
        // With bit 8 set, the state is compared by identity via changedInstance, and otherwise by
        // changed. The result is recorded as 4 for changed or 2 for unchanged.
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
        // 147 selects the force bit and the low bit of each slot. It equals 146 (2|16|128) only
        // when all three arguments were recorded unchanged and no force is set, and only then is
        // the body skipped. A changed state gives 4|16|128, so (dirty & 147) is 144 and the body
        // runs.
        if (composerStartRestartGroup.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            if (state instanceof ClearHistoryDialogState.Visible) {
                visible = (ClearHistoryDialogState.Visible) state;
            } else {
                visible = null;
            }
            // A non-visible state closes the group here and returns before the shared end-of-group
            // code below, so the group is ended exactly once on either path.
            if (visible == null) {
                ScopeUpdateScope composerEndRestartGroup = composerStartRestartGroup.endRestartGroup();
                if (composerEndRestartGroup != null) {
                    composerEndRestartGroup.updateScope(new ClearHistoryDialogBlock(state, onDismiss, onConfirm, changed, 0));
                    return;
                }
                return;
            }
            // 896 is onConfirm's slot, and 256 there means it changed. The remembered callback is
            // rebuilt then, when visible is a different instance, or when nothing was stored yet.
            Object objRememberedValue = composerStartRestartGroup.rememberedValue();
            if ((((dirty & 896) == 256) | composerStartRestartGroup.changedInstance(visible)) || objRememberedValue == Composer.Companion.getEmpty()) {
                objRememberedValue = new DialogConfirmLambda(onConfirm, 8, visible);
                composerStartRestartGroup.updateRememberedValue(objRememberedValue);
            }
            // dirty & 112 keeps onDismiss's change bits in the second parameter slot of
            // ConfirmAlertDialog, which takes onConfirm first.
            ConfirmDialogKt.ConfirmAlertDialog((Function0) objRememberedValue, onDismiss, StringResources_androidKt.stringResource(R.string.action_delete_chat, composerStartRestartGroup, 0), StringResources_androidKt.stringResource(R.string.clear_histor_msg, composerStartRestartGroup, 0), StringResources_androidKt.stringResource(R.string.delete, composerStartRestartGroup, 0), null, composerStartRestartGroup, dirty & 112, 32);
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        // endRestartGroup returns null when no restart scope was recorded, and then no replay
        // block is registered.
        ScopeUpdateScope composerEndRestartGroup2 = composerStartRestartGroup.endRestartGroup();
        if (composerEndRestartGroup2 != null) {
            composerEndRestartGroup2.updateScope(new ClearHistoryDialogBlock(state, onDismiss, onConfirm, changed, 1));
        }
    }

    /**
     * Same steps as ClearHistoryDialog, but onConfirm takes one argument. The third
     * ConfirmAlertDialog argument is null where ClearHistoryDialog passes the action_delete_chat
     * string.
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
        if (composerStartRestartGroup.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            if (state instanceof DestroyDialogState.Visible) {
                visible = (DestroyDialogState.Visible) state;
            } else {
                visible = null;
            }
            if (visible == null) {
                ScopeUpdateScope composerEndRestartGroup = composerStartRestartGroup.endRestartGroup();
                if (composerEndRestartGroup != null) {
                    composerEndRestartGroup.updateScope(new DestroyConversationDialogBlock(state, onDismiss, onConfirm, changed, 0));
                    return;
                }
                return;
            }
            Object objRememberedValue = composerStartRestartGroup.rememberedValue();
            if ((((dirty & 896) == 256) | composerStartRestartGroup.changedInstance(visible)) || objRememberedValue == Composer.Companion.getEmpty()) {
                objRememberedValue = new DialogConfirmLambda(onConfirm, 7, visible);
                composerStartRestartGroup.updateRememberedValue(objRememberedValue);
            }
            // The 384 added to onDismiss's bits fills the third argument's change slot, the one
            // that receives the null literal.
            ConfirmDialogKt.ConfirmAlertDialog((Function0) objRememberedValue, onDismiss, null, StringResources_androidKt.stringResource(R.string.you_owner_destroy_when_leave, composerStartRestartGroup, 0), StringResources_androidKt.stringResource(R.string.destroy, composerStartRestartGroup, 0), null, composerStartRestartGroup, (dirty & 112) | 384, 32);
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        ScopeUpdateScope composerEndRestartGroup2 = composerStartRestartGroup.endRestartGroup();
        if (composerEndRestartGroup2 != null) {
            composerEndRestartGroup2.updateScope(new DestroyConversationDialogBlock(state, onDismiss, onConfirm, changed, 1));
        }
    }
}
