/*
 * Chooses at most one icon button from five constructor values each time Compose invokes it. The
 * first button is picked whenever it is visible and has a click handler, even when firstEnabled is
 * false. firstEnabled only sets that button's enabled state and is passed on to its content
 * lambda.
 */
package nu.bi.coreapp.ui.components

import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Modifier

// Shows the first icon button when it is visible and clickable, else the second one, else nothing.

class BinuTopAppBarLambda1(
    private val firstVisible: Boolean,
    private val firstOnClick: (() -> Unit)?,
    private val firstEnabled: Boolean,
    private val secondVisible: Boolean,
    private val secondOnClick: (() -> Unit)?,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val gapComposer = composer as GapComposer
        if (gapComposer.shouldExecute((changed and 0b0011) != 0b0010, changed and 0b0001)) {
            if (firstVisible && firstOnClick != null) {
                // Each of the three branches opens a replace group with its own key, so switching
                // branches replaces the slot contents. The empty branch still opens and closes a
                // group.
                gapComposer.startReplaceGroup(-1526496102)
                // The content lambda is remembered under a fixed key and built from
                // BinuTopAppBarLambda7 with 0 and firstEnabled.
                val content: ComposableLambdaImpl = Expect_jvmKt.rememberComposableLambda(
                    -716776282,
                    BinuTopAppBarLambda7(0, firstEnabled),
                    gapComposer,
                )
                CardKt.IconButton(firstOnClick, Modifier, firstEnabled, null, null, content, gapComposer, 1572912, 56)
                gapComposer.end(false)
            } else if (secondVisible && secondOnClick != null) {
                gapComposer.startReplaceGroup(-1525926446)
                CardKt.IconButton(
                    secondOnClick, null, false, null, null, ErrorViewKt.iconButtonContent, gapComposer,
                    1572864, 62,
                )
                gapComposer.end(false)
            } else {
                gapComposer.startReplaceGroup(-1525602589)
                gapComposer.end(false)
            }
        } else {
            gapComposer.skipToGroupEnd()
        }
    }
}
