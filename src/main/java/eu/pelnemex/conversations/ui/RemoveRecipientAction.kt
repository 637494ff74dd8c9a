/*
 * Returns a callback that removes a recipient by passing its stored index to onRemoveRecipient.
 */
package eu.pelnemex.conversations.ui

internal class RemoveRecipientAction(
    val index: Int,
    val onRemoveRecipient: Function1<Int, Unit>,
) : Function0<Unit> {
    override fun invoke() {
        onRemoveRecipient.invoke(
            index,
        )
    }
}
