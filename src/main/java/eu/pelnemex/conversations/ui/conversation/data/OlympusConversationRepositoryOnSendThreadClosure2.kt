/*
 * Adapts a plain block into a suspending function of CoroutineScope, ignoring the scope and
 * discarding the block's result.
 */
package eu.pelnemex.conversations.ui.conversation.data

import kotlinx.coroutines.CoroutineScope

internal class OlympusConversationRepositoryOnSendThreadClosure2(
    private val block: () -> Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
