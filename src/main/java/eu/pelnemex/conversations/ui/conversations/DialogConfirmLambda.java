package eu.pelnemex.conversations.ui.conversations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The confirm action of the chat list's dialogs (ConversationsListDialogsKt): classId 8 hands the
 * clear-history dialog's conversation and archive choice to onConfirm, 7 the group to destroy.
 */
final class DialogConfirmLambda implements Function0<Unit> {
    private final Object onConfirm;
    private final int classId;
    private final Object visible;

    DialogConfirmLambda(Object onConfirm, int classId, Object visible) {
        this.onConfirm = onConfirm;
        this.classId = classId;
        this.visible = visible;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit invoke() {
        if (classId == 8) {
            ClearHistoryDialogState.Visible state = (ClearHistoryDialogState.Visible) visible;
            ((Function2<Object, Object, Object>) onConfirm).invoke(state.getConversation(), state.getArchiveAfterClear());
        } else {
            ((Function1<Object, Object>) onConfirm).invoke(((DestroyDialogState.Visible) visible).getConversation());
        }
        return Unit.INSTANCE;
    }
}
