/*
 * Draws one entry of the contact list. It first records whether the lazy item scope and the index
 * changed. Then it either skips the group or draws the row for items[index] with the avatar
 * supplier and the three item handlers. Every entry whose type is not the separator value gets a
 * divider below its row.
 */
package eu.pelnemex.conversations.ui.contactpicker

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.ui.common.ContactRowDivider_rAjV9yQ

class StartConversationContactScreenStartConversationListLambdaInlinedItemsIndexedDefaultClosure0x0x3(
    val items: List<ListItem>,
    val avatarService: () -> AvatarService,
    val onContactClick: (ListItem) -> Unit,
    val onContactDetails: (ListItem) -> Unit,
    val onBlockUnblock: (ListItem) -> Unit,
) : Function4<LazyItemScopeImpl, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScopeImpl,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // The scope is compared only if the caller left bits 6 clear. The result is 4 when it
        // changed and 2 when it did not.
        if (changed and 6 == 0) {
            dirty = (if ((composer as GapComposer).changed(scope)) 4 else 2) or changed
        }
        // The same check is made for the index in bits 48, giving 32 when it changed and 16 when
        // it did not.
        if (changed and 48 == 0) {
            dirty = dirty or if ((composer as GapComposer).changed(index)) 32 else 16
        }
        val gapComposer = composer as GapComposer
        // The value 146 (128, 16 and 2 set, low bit clear) makes the second argument false.
        if (gapComposer.shouldExecute(dirty and 1, (dirty and 147) != 146)) {
            // The index must lie inside items, or get throws.
            val item = items.get(index)
            gapComposer.startReplaceGroup(726775866)
            StartConversationRow(
                item,
                avatarService,
                onContactClick,
                onContactDetails,
                onBlockUnblock,
                gapComposer,
                0,
            )
            // Separator rows get no divider below them
            if ("BINU_SEPERATOR" != item.type) {
                // Each branch opens a group with its own key, so a row with a divider and a row
                // without one stay distinct in the composition.
                gapComposer.startReplaceGroup(727092995)
                ContactRowDivider_rAjV9yQ(null, 0.0f, gapComposer, 0, 3)
                gapComposer.end(false)
            } else {
                gapComposer.startReplaceGroup(727142006)
                gapComposer.end(false)
            }
            // Closes the group opened before StartConversationRow.
            gapComposer.end(false)
        } else {
            gapComposer.skipToGroupEnd()
        }
    }
}
