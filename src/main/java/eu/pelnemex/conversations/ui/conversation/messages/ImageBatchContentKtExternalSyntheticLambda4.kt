/*
 * Stores a batch cell index and, when invoked, reports a click on that cell through
 * actions.onClick.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import kotlin.Unit
import kotlin.jvm.functions.Function0

class ImageBatchContentKtExternalSyntheticLambda4(
    private val actions: BatchCellActions,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke(): Unit {
        actions.onClick.invoke(index)
        return Unit
    }
}
