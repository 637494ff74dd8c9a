/*
 * Runs lhs then rhs; an exception from lhs skips rhs.
 */
package eu.pelnemex.conversations.debug.ui.compose

class InvokeBothAction(
    private val lhs: () -> Unit,
    private val rhs: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        this.lhs()
        this.rhs()
    }
}
