/*
 * Holds the arguments for a batch image layout and, when invoked with a Composer, calls TwoRow for
 * variant 0 or ThreeLayout for any other variant. Both get the same messages, batchId and actions,
 * plus the changed flags with their lowest bit set.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import eu.pelnemex.conversations.entities.Message
import kotlin.Unit
import kotlin.jvm.functions.Function2

class ImageBatchContentKtExternalSyntheticLambda1(
    private val changed: Int,
    private val variant: Int,
    private val batchId: Long,
    private val actions: BatchCellActions,
    private val messages: List<Message>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // variant 0 restarts the two-row layout, any other value the three-image layout
        when (variant) {
            0 -> TwoRow(messages, batchId, actions, composer, updateChangedFlags(changed or 0x1))
            else -> ThreeLayout(messages, batchId, actions, composer, updateChangedFlags(changed or 0x1))
        }
    }
}
