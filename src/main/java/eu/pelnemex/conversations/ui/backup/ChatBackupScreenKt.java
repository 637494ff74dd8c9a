/*
 * Draws the chat backup screen as a scaffold whose slots are composable lambdas built from the
 * given state and callbacks. It lets the runtime skip the body when neither argument changed since
 * the last composition.
 */
package eu.pelnemex.conversations.ui.backup;

import androidx.compose.foundation.CanvasKt$$ExternalSyntheticLambda0;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;

import coil3.compose.SubcomposeAsyncImageKt$$ExternalSyntheticLambda2;

import kotlin.text.StringsKt__StringsKt$$ExternalSyntheticLambda1;

public final class ChatBackupScreenKt {
    public static final void ChatBackupScreen(final ChatBackupScreenState chatBackupScreenState, final ChatBackupCallbacks chatBackupCallbacks, Composer composer, final int i) {
        GapComposer gapComposer;
        GapComposer gapComposer2 = (GapComposer) composer;
        gapComposer2.startRestartGroup(2044825216);
        // Packs change flags on top of the caller's flags in i: 4 or 2 marks whether the state
        // differs from last time, and 32 or 16 does the same for the callbacks.
        int i2 = (gapComposer2.changed(chatBackupScreenState) ? 4 : 2) | i | (gapComposer2.changed(chatBackupCallbacks) ? 32 : 16);
        // With i at 0 and both arguments unchanged, i2 is 2 | 16 = 18, and 18 & 19 equals 18, so
        // false is passed and the else branch can skip the body.
        if (gapComposer2.shouldExecute(i2 & 1, (i2 & 19) != 18)) {
            gapComposer = gapComposer2;
            CardKt.Scaffold_TvnljyQ(null, Expect_jvmKt.rememberComposableLambda(2030822212, new StringsKt__StringsKt$$ExternalSyntheticLambda1(chatBackupCallbacks, 1), gapComposer2), null, null, null, 0, ((ColorScheme) gapComposer2.consume(ColorSchemeKt.LocalColorScheme)).background, 0L, null, Expect_jvmKt.rememberComposableLambda(2107032079, new SubcomposeAsyncImageKt$$ExternalSyntheticLambda2(chatBackupScreenState, 8, chatBackupCallbacks), gapComposer2), gapComposer, 805306416, 445);
        } else {
            gapComposer2.skipToGroupEnd();
            gapComposer = gapComposer2;
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new CanvasKt$$ExternalSyntheticLambda0(chatBackupScreenState, chatBackupCallbacks, i, 19);
        }
    }
}
