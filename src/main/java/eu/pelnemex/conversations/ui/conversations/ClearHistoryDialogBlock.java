/*
 * Stores the arguments of one ClearHistoryDialog call and replays that call when the Compose
 * runtime restarts the dialog's scope. ConversationsListDialogsKt creates it on whichever
 * end-of-group path ClearHistoryDialog takes and hands it to updateScope. invoke then casts its
 * first argument to a Composer and calls ClearHistoryDialog again with the same state and
 * callbacks.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Re-runs ClearHistoryDialog when its restart scope is recomposed.
public final class ClearHistoryDialogBlock implements Function2 {
    /**
     * 0 when created on the early exit for a non-visible state and 1 at the normal end of the
     * group; invoke makes the same call for both.
     */
    public final int classId;
    public final ClearHistoryDialogState state;
    public final Function0 onDismiss;
    public final Function2 onConfirm;
    /**
     * The caller's original changed flags, not the computed dirty value, so the replay recomputes
     * change bits against the composer.
     */
    public final int changed;

    public ClearHistoryDialogBlock(ClearHistoryDialogState state, Function0 onDismiss, Function2 onConfirm, int changed, int classId) {
        this.classId = classId;
        this.state = state;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int id = this.classId;
        Unit unit = Unit.INSTANCE;
        int changedFlags = this.changed;
        Function2 confirm = this.onConfirm;
        Function0 dismiss = this.onDismiss;
        ClearHistoryDialogState dialogState = this.state;
        Composer composer = (Composer) composerArg;
        switch (id) {
            case 0:
                // Bit 1 is ORed in so the replay's flags carry the force bit that shouldExecute
                // receives, after updateChangedFlags has adjusted them.
                ConversationsListDialogsKt.ClearHistoryDialog(dialogState, dismiss, confirm, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
            default:
                ConversationsListDialogsKt.ClearHistoryDialog(dialogState, dismiss, confirm, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
        }
    }
}
