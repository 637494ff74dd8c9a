/*
 * Runs one of two reaction dialog actions when invoked, closing the dialog first in both cases and
 * returning Unit.
 */
package eu.pelnemex.conversations.ui.reactions;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReactionPopupHelperLambda4 implements Function0 {
    // 0 opens the full picker, any other value reads the message aloud
    public final int classId;
    public final Dialog dialog;
    public final ReactionDialogCallbacks callbacks;

    public ReactionPopupHelperLambda4(Dialog dialog, ReactionDialogCallbacks reactionDialogCallbacks, int i) {
        this.classId = i;
        this.dialog = dialog;
        this.callbacks = reactionDialogCallbacks;
    }

    public final Object invoke() {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        ReactionDialogCallbacks reactionDialogCallbacks = this.callbacks;
        Dialog dialog = this.dialog;
        // Dismissing before invoking the callback means the popup is already closing when the full
        // picker opens or reading starts, so the two are not shown together.
        switch (i) {
            case 0:
                dialog.dismiss();
                reactionDialogCallbacks.onOpenFullPicker.invoke();
                return unit;
            default:
                dialog.dismiss();
                reactionDialogCallbacks.onReadAloud.invoke();
                return unit;
        }
    }
}
