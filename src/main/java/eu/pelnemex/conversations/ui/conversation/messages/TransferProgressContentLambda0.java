/*
 * Restart block that re-invokes TransferProgressContent with the arguments captured when a
 * composition pass exited early, so the runtime can recompose that scope on its own.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier$Companion;

import eu.pelnemex.conversations.entities.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TransferProgressContentLambda0 implements Function2 {
    /**
     * Records which early exit created the block, 0 or 1; invoke handles every value the same way.
     */
    public final int classId;
    public final Message message;
    public final long contentColor;
    public final Function0 onClick;
    public final Function0 onLongClick;
    /**
     * Holds the caller's original change bits, reused on every re-invocation.
     */
    public final int changed;

    public TransferProgressContentLambda0(Message message, long contentColor, Function0 onClick, Function0 onLongClick, int changed, int classId) {
        this.classId = classId;
        this.message = message;
        this.contentColor = contentColor;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.classId) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) flagsArg).getClass();
                int updateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
                TransferProgressContentKt.TransferProgressContent(this.message, this.contentColor, this.onClick, this.onLongClick, Modifier$Companion.$$INSTANCE, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) flagsArg).getClass();
                int updateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
                TransferProgressContentKt.TransferProgressContent(this.message, this.contentColor, this.onClick, this.onLongClick, Modifier$Companion.$$INSTANCE, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
