/*
 * Replays a FourGrid call with the stored messages, batchId, extraCount and actions against the
 * given Composer. In the call, extraCount goes third, after batchId, though it is first in the
 * constructor.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import eu.pelnemex.conversations.entities.Message
import kotlin.Unit
import kotlin.jvm.functions.Function2

class ImageBatchContentKtExternalSyntheticLambda7(
    private val extraCount: Int,
    private val changed: Int,
    private val batchId: Long,
    private val actions: BatchCellActions,
    private val messages: List<Message>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        FourGrid(messages, batchId, extraCount, actions, composer, updateChangedFlags(changed or 0x1))
    }
}
