/*
 * Captures every argument of one Cell call and replays that call against the Composer it is
 * invoked with. The changed flags get their lowest bit set through updateChangedFlags, and
 * defaults passes through unchanged.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Message
import kotlin.Unit
import kotlin.jvm.functions.Function2

class ImageBatchContentKtExternalSyntheticLambda6(
    private val message: Message,
    private val batchId: Long,
    private val index: Int,
    private val actions: BatchCellActions,
    private val modifier: Modifier,
    private val extraCount: Int,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        Cell(message, batchId, index, actions, modifier, extraCount, composer, updateChangedFlags(changed or 0x1), defaults)
    }
}
