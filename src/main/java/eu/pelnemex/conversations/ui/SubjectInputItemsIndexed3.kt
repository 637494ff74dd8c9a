/*
 * Draws one row of an indexed lazy list of recipients, followed by a horizontal divider. The
 * recipient text comes from items, and the name and photo come from recipientState's lists at the
 * same index. The remove callback is a RemoveRecipientAction kept in the composer's remembered
 * slot. It is rebuilt when onRemoveRecipient or the index changes, so a removal that shifts rows
 * never leaves a stale index bound to a row. Change bits for the scope and the index decide
 * whether the row can be skipped.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider_9IZ8Weo
import androidx.compose.material3.LocalColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4

@Suppress("UNCHECKED_CAST")
class SubjectInputItemsIndexed3(
    val items: SnapshotStateList<String>,
    val recipientState: RecipientState,
    val onRemoveRecipient: Function1<Int, Unit>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // The scope uses bits 1–3 and the index uses bits 4–6; unknown bits are filled by asking
        // the composer, recording 4 or 2 for the scope and 32 or 16 for the index.
        var dirty: Int
        if (((changed and 6) ==
                0)
        ) {
            dirty =
                (if ((composer as GapComposer).changed(scope)) 4 else 2) or changed
        } else {
            dirty = changed
        }

        if (((changed and 0x30) ==
                0)
        ) {
            dirty = dirty or
                (if ((composer as GapComposer).changed(index)) 32 else 16)
        }

        val gapComposer = composer as GapComposer
        // The row can be skipped only when the masked bits equal 146, that is 128 plus 16 (index
        // same) plus 2 (scope same).
        if (gapComposer.shouldExecute(
                (dirty and 1),
                (dirty and 0x93) !=
                    146,
            )
        ) {
            val recipient =
                items[index]

            gapComposer.startReplaceGroup(-518729168)

            val state =
                recipientState

            // getOrNull yields null when names or photoUris are shorter than items, so a missing
            // entry reaches RecipientRow as null instead of throwing.
            val name =
                state.names.getOrNull(
                    index,
                ) as String?
            val photoUri =
                state.photoUris.getOrNull(
                    index,
                ) as String?

            val onRemove = onRemoveRecipient
            // With index bits 16 (same), 16 xor 48 = 32 is not above 32 and 16 is not 32, so the
            // index counts as unchanged; bits 32 mark it changed; bits 0 or 64 give values above
            // 32, so the composer is asked.
            val invalid = gapComposer.changed(onRemove) or
                (
                    (((dirty and 0x70) xor 0x30) > 32 && gapComposer.changed(index)) ||
                        (dirty and 0x30) == 32
                    )

            var removeAction =
                gapComposer.rememberedValue()
            if (
                invalid ||
                removeAction ===
                Composer.Empty
            ) {
                removeAction = RemoveRecipientAction(
                    index,
                    onRemove,
                )
                gapComposer.updateRememberedValue(
                    removeAction,
                )
            }

            RecipientRow(
                recipient,
                name,
                photoUri,
                removeAction as Function0<Unit>,
                gapComposer,
                0,
            )
            // Each row draws a divider inset by 16 dp on both sides, colored with outlineVariant
            // from the current color scheme.
            HorizontalDivider_9IZ8Weo(
                Modifier.padding(
                    horizontal = 16.0f.dp,
                ),
                0.0f,
                (gapComposer.consume(LocalColorScheme) as ColorScheme).outlineVariant,
                gapComposer,
                6,
                2,
            )
            gapComposer.end(false)
        } else {
            gapComposer.skipToGroupEnd()
        }
    }
}
