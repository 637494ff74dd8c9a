/*
 * Draws one conversation row of a lazy picker list. It takes the item scope, the index, the
 * composer and the change flags, and looks up the Conversation at that index in items. The row is
 * checked when the conversation's uuid is in selectedIds, and it is drawn with ConversationRow
 * followed by a divider. A conversation with a null uuid draws nothing, but its replace group is
 * still opened and closed.
 */
package eu.pelnemex.conversations.ui.forward

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.common.RowDividersKt

/** Draws one conversation row of the picker, followed by a divider. */
class ForwardMessageScreenConversationPickerListLambdaInlinedItemsDefaultClosure0x0x4(
    val items: ArrayList<*>,
    val avatarService: () -> Any?,
    val selectedIds: Set<String>,
    val onToggle: (String) -> Unit,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val itemScope = scope as LazyItemScopeImpl
        val position = (index as Number).toInt()
        val changedFlags = (changed as Number).toInt()
        var dirty: Int
        // Bits 6 of changedFlags say whether the caller already knows if the scope changed. When
        // they are zero, the composer is asked, which adds 4 if the scope changed and 2 if it did
        // not. Bits 0x30 work the same way for the index, adding 32 or 16.
        if ((changedFlags and 6) == 0) {
            dirty = (if ((composer as GapComposer).changed(itemScope)) 4 else 2) or changedFlags
        } else {
            dirty = changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or if ((composer as GapComposer).changed(position)) 32 else 16
        }
        val gapComposer = composer as GapComposer
        // The row is skipped only when dirty and 0x93 equals 146. With changedFlags 0, dirty is 2
        // or 16, which is 18, so the row runs.
        if (gapComposer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            // Every entry of items is cast to Conversation, so any other element type fails here.
            val conversation = items[position] as Conversation
            gapComposer.startReplaceGroup(387939039)
            val uuid = conversation.uuid
            if (uuid != null) {
                val checked = selectedIds.contains(uuid)
                val toggle = onToggle
                val invalid = gapComposer.changed(toggle) or gapComposer.changed(uuid)
                var toggleAction = gapComposer.rememberedValue()
                // The toggle closure is rebuilt only when onToggle or the uuid changed, or when
                // nothing has been stored yet. Otherwise the remembered closure is passed on, so
                // ConversationRow sees a stable callback.
                if (invalid || toggleAction === Composer.Empty) {
                    toggleAction = { toggle.invoke(uuid) }
                    gapComposer.updateRememberedValue(toggleAction)
                }
                @Suppress("UNCHECKED_CAST")
                val onRowToggle = toggleAction as () -> Unit
                ForwardMessageScreenKt.ConversationRow(conversation, avatarService, checked, onRowToggle, gapComposer, 0)
                RowDividersKt.ContactRowDivider_rAjV9yQ(null, 0.0f, gapComposer, 0, 3)
            }
            gapComposer.end(false)
        } else {
            gapComposer.skipToGroupEnd()
        }
        return Unit
    }
}
