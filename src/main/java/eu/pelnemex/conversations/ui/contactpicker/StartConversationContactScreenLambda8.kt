/*
 * Acts as a composable function object whose classId picks one of two jobs: building the screen's
 * top bar from state and callbacks, or running StartConversationContactScreen again with the same
 * pair.
 */
package eu.pelnemex.conversations.ui.contactpicker

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import eu.pelnemex.conversations.ui.common.MoyaBackTopBar
import kotlin.math.stringResource

class StartConversationContactScreenLambda8
private constructor(
    // 0: top bar content, 1: recomposition of the whole screen
    val classId: Int,
    val state: StartConversationState,
    val callbacks: StartConversationCallbacks,
) : Function2<Composer, Int, Unit> {

    // The two-argument form selects classId 0, the top-bar path.
    constructor(state: StartConversationState, callbacks: StartConversationCallbacks) : this(0, state, callbacks)

    // The variant value is never read; calling this form at all selects classId 1.
    constructor(state: StartConversationState, callbacks: StartConversationCallbacks, variant: Int) :
        this(1, state, callbacks)

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val gapComposer = composer as GapComposer
                // The bar is built only when shouldExecute accepts the low bit of changed and the
                // check that its two low bits are not 2; otherwise the group is skipped.
                if (gapComposer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The title comes from state.titleResId and the back action from
                    // callbacks.onBack, and the trailing remembered lambda is built from the same
                    // callbacks and state.
                    MoyaBackTopBar(
                        stringResource(state.titleResId, gapComposer),
                        null,
                        callbacks.onBack,
                        rememberComposableLambda(959335289,
                            StartConversationContactScreenLambda10(callbacks, state), gapComposer),
                        gapComposer,
                        3072,
                        2,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
            else -> {
                // This path ignores the incoming changed value and passes updateChangedFlags(9)
                // instead.
                StartConversationContactScreen(state, callbacks, composer, updateChangedFlags(9))
            }
        }
    }
}
