/*
 * A single restart block shared by both inline emoji panels: it keeps the arguments of the last
 * call and replays them when the composition invalidates that scope.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Restarts either EmojiInlinePanel (classId 0) or EmojiSearchInlinePanel (any other classId). */
public final class EmojiPanelLambda implements Function2 {
    /**
     * Set by the caller: 0 for the picker panel, 1 for the search panel.
     */
    public final int classId;
    public final Function1 function1;
    public final Function0 function0;
    public final Modifier modifier;
    /**
     * The caller's original change flags, kept so the replayed call sees the same parameter state.
     */
    public final int changed;

    public EmojiPanelLambda(Function1 function1, Function0 function0, Modifier modifier, int changed, int classId) {
        this.classId = classId;
        this.function1 = function1;
        this.function0 = function0;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int id = this.classId;
        Unit unit = Unit.INSTANCE;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (id) {
            case 0:
                // OR-ing in 1 forces the panel body to run again even if all the arguments look
                // unchanged.
                EmojiInlinePanelKt.EmojiInlinePanel(this.function1, this.function0, this.modifier, composer,
                        androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            default:
                EmojiSearchInlinePanelKt.EmojiSearchInlinePanel(this.function1, this.function0, this.modifier, composer,
                        androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
        }
    }
}
