/*
 * Shows the dropdown menu for one conversation when the menu state is Visible, and nothing
 * otherwise. From the visible conversation the code derives whether it is a group, whether the own
 * participant may moderate, and whether it is muted. These flags and the callbacks are captured in
 * the menu's content lambda. Both exits close the restart group and install a
 * ConversationContextMenuLambda0, so the runtime can run the menu again.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Participant;
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import nu.bi.coreapp.ui.components.BinuTopAppBarLambda2;

public final class ConversationContextMenuKt {
    public static final void ConversationContextMenu(ConversationMenuState conversationMenuState, Function0 onDismiss, Function1 onGroupAction, Function1 onConversationAction, Function1 onOtherAction, Function1 onMuteAction, Composer composer, int changed) {
        int dirty;
        ConversationMenuState.Visible visible;
        onDismiss.getClass();
        onGroupAction.getClass();
        onConversationAction.getClass();
        onOtherAction.getClass();
        onMuteAction.getClass();
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(1555435852);
        // The state is compared by equality and the callbacks by instance. 74898 is the masked
        // value when all six report unchanged and bit 0 is clear, and only that case allows
        // skipping.
        dirty = changed | (gapComposer.changed(conversationMenuState) ? 4 : 2)
                | (gapComposer.changedInstance(onDismiss) ? 32 : 16)
                | (gapComposer.changedInstance(onGroupAction) ? 256 : 128)
                | (gapComposer.changedInstance(onConversationAction) ? 2048 : 1024)
                | (gapComposer.changedInstance(onOtherAction) ? 16384 : 8192)
                | (gapComposer.changedInstance(onMuteAction) ? 131072 : 65536);
        if (!gapComposer.shouldExecute(dirty & 1, (dirty & 74899) != 74898)) {
            gapComposer.skipToGroupEnd();
        } else {
            if (conversationMenuState instanceof ConversationMenuState.Visible) {
                visible = (ConversationMenuState.Visible) conversationMenuState;
            } else {
                visible = null;
            }
            // A state that is not Visible draws nothing. This path returns early, so it closes the
            // restart group itself, with block id 0.
            if (visible == null) {
                RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.block = new ConversationContextMenuLambda0(conversationMenuState, onDismiss, onGroupAction, onConversationAction, onOtherAction, onMuteAction, changed, 0);
                    return;
                }
                return;
            }
            Conversation conversation = visible.conversation;
            boolean isGroup = conversation.mode == 1;
            Participant self;
            // group members with an affiliation rank of at least 4 get the extended options
            boolean canModerate = isGroup && (self = conversation.getMucOptions().getSelf()) != null && self.affiliationValue.rank >= 4;
            boolean isMuted = conversation.isMuted();
            // The menu is always expanded here. 390 marks the literal true and the remembered
            // content lambda as static, and dirty & 112 forwards onDismiss's change bits because
            // it occupies the same slot in both calls.
            MoyaDropdownMenuKt.MoyaDropdownMenu(true, onDismiss, Expect_jvmKt.rememberComposableLambda(-583497997, new BinuTopAppBarLambda2(isGroup, canModerate, onGroupAction, conversation, onConversationAction, isMuted, onMuteAction, onOtherAction), gapComposer), gapComposer, (dirty & 112) | 390);
        }
        RecomposeScopeImpl endRestartGroup2 = gapComposer.endRestartGroup();
        if (endRestartGroup2 != null) {
            endRestartGroup2.block = new ConversationContextMenuLambda0(conversationMenuState, onDismiss, onGroupAction, onConversationAction, onOtherAction, onMuteAction, changed, 1);
        }
    }
}
