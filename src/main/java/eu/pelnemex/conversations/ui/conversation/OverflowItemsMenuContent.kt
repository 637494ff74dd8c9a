/*
 * Emits one dropdown menu item per OverflowItem inside a column scope, reading each label from its
 * resource id and pairing it with the item's icon. Each item's click handler is built from
 * onSelect, the item and the shared expanded state, and is kept in the composer's remembered slots
 * across recompositions.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuItem
import kotlin.math.MathKt

class OverflowItemsMenuContent(
    private val items: List<OverflowItem>,
    private val onSelect: (OverflowItem) -> Unit,
    private val expanded: MutableState<Boolean>,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(instance: ColumnScope, composer: Composer, intValue: Int) {
        val composer = composer as GapComposer
        // With intValue 16, the masked value equals 16, so changed is false and the body may be
        // skipped.
        val changed = (intValue and 0x11) != 16
        if (composer.shouldExecute((intValue and 1), changed)) {
            items.forEach { item ->
                val label = MathKt.stringResource(item.labelRes, composer)
                val icon = item.icon
                var rememberedValue = composer.rememberedValue()
                // The non-short-circuit `or` runs both changed checks so each records its value;
                // the handler is rebuilt only when onSelect or item differs, or on first
                // composition.
                if (composer.changed(onSelect) or composer.changed(item) || rememberedValue === Composer.Companion.Empty) {
                    rememberedValue = ChatNoticeBannerLambda(onSelect, 1, item, expanded)
                    composer.updateRememberedValue(rememberedValue)
                }
                MoyaDropdownMenuItem(
                    label,
                    rememberedValue as (() -> Unit),
                    null,
                    icon,
                    null,
                    false,
                    composer,
                    0,
                    0x34
                )
            }
        } else {
            // Nothing changed, so the items emitted earlier are kept.
            composer.skipToGroupEnd()
        }
    }
}
