/*
 * Composes content inside a RowScope based on enteredRecipient. While its value is 1, an
 * IconButton is shown, and clicking it sets recipientSelectionInProgress to true through
 * ComposeEmailActivityLambda2 with classId 1. For any other value an empty replace group is
 * emitted, so both branches keep the same group structure. The click callback is stored in the
 * composer's remembered slot and built only once, because it captures only the state object. The
 * button's content comes from a shared composable singleton.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3

@Suppress("UNCHECKED_CAST")
class ComposeEmailActivityLambda8(
    val enteredRecipient: ParcelableSnapshotMutableIntState,
    val recipientSelectionInProgress: MutableState<Boolean?>,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        val gapComposer = composer as GapComposer
        // Skipping is allowed only when the bits masked by 0x11 equal 16; a set bit 1 forces the
        // body to run.
        if (gapComposer.shouldExecute(
                (changed and 1),
                (changed and 0x11) !=
                    16,
            )
        ) {
            if ((enteredRecipient.intValue ==
                    1)
            ) {
                gapComposer.startReplaceGroup(-80013375)

                var tmpGroup =
                    gapComposer.rememberedValue()
                if ((tmpGroup ===
                        Composer.Empty)
                ) {
                    tmpGroup = ComposeEmailActivityLambda2(
                        recipientSelectionInProgress,
                        1,
                    )
                    gapComposer.updateRememberedValue(
                        tmpGroup,
                    )
                }
                IconButton(
                    tmpGroup as Function0<Unit>,
                    null,
                    false,
                    null,
                    null,
                    `ComposableSingletons$ComposeEmailActivityKt`.`lambda$76752626`,
                    gapComposer,
                    0x180006,
                    0x3e,
                )
                gapComposer.end(false)
            } else {
                // The empty group with its own key keeps the composer's group structure balanced
                // when no button is shown.
                gapComposer.startReplaceGroup(-79636663)
                gapComposer.end(false)
            }
        } else {
            gapComposer.skipToGroupEnd()
        }
    }
}
