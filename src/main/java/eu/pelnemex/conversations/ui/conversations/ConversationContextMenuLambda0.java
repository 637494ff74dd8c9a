/*
 * Restart block that re-runs ConversationContextMenu with the state and callbacks captured when
 * the menu's composition pass ended.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ConversationContextMenuLambda0 implements Function2 {
    /**
     * Tells which exit created the block: 0 for the return on a state that is not Visible, 1 for
     * the normal end. invoke handles both the same way.
     */
    public final int classId;
    public final ConversationMenuState state;
    public final Function0 onDismiss;
    public final Function1 onGroupAction;
    public final Function1 onConversationAction;
    public final Function1 onOtherAction;
    public final Function1 onMuteAction;

    /**
     * Only the state and the callbacks are stored, so every re-run starts from the fixed flag
     * value below whatever changed was.
     */
    public ConversationContextMenuLambda0(ConversationMenuState conversationMenuState, Function0 onDismiss, Function1 onGroupAction, Function1 onConversationAction, Function1 onOtherAction, Function1 onMuteAction, int changed, int classId) {
        this.classId = classId;
        this.state = conversationMenuState;
        this.onDismiss = onDismiss;
        this.onGroupAction = onGroupAction;
        this.onConversationAction = onConversationAction;
        this.onOtherAction = onOtherAction;
        this.onMuteAction = onMuteAction;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.classId) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) flagsArg).getClass();
                int updateChangedFlags = Updater.updateChangedFlags(1);
                ConversationContextMenuKt.ConversationContextMenu(this.state, this.onDismiss, this.onGroupAction, this.onConversationAction, this.onOtherAction, this.onMuteAction, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) flagsArg).getClass();
                int updateChangedFlags = Updater.updateChangedFlags(1);
                ConversationContextMenuKt.ConversationContextMenu(this.state, this.onDismiss, this.onGroupAction, this.onConversationAction, this.onOtherAction, this.onMuteAction, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
