/*
 * Renders one lazy list entry by looking up the vCard at the given index in the captured list and
 * drawing it with VCardCard. The work is skipped when the composer reports nothing changed.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import eu.pelnemex.conversations.utils.VCardInfo

// Content of one lazy list item: renders the vCard card at the given index.
class VCardActivityVCardScreenLambdaInlinedItemsDefaultClosure0x1x0x4(private val items: List<VCardInfo.VCard>) :
    Function4<LazyItemScopeImpl, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScopeImpl,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        val gapComposer = composer as GapComposer
        var dirty = changed
        // When the caller has not said whether scope changed, ask the composer and record the
        // answer in dirty.
        if ((changed and 6) == 0) {
            dirty =
                dirty or if (gapComposer.changed(scope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            dirty =
                dirty or if (gapComposer.changed(index)) 32 else 16
        }
        // If execution isn't needed, the previous output of this group is kept.
        if (!gapComposer.shouldExecute(dirty and 1, (dirty and 147) != 146)) {
            gapComposer.skipToGroupEnd()
            return
        }
        // An index outside items throws.
        val item = items.get(index)
        gapComposer.startReplaceGroup(-2058428144)
        VCardCard(item, gapComposer, 8)
        gapComposer.end(false)
    }
}
