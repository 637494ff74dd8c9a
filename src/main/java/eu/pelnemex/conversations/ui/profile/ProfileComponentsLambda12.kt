/*
 * Binds a captured argument to a one-argument function, giving a no-argument callback that
 * discards the function's result.
 */
package eu.pelnemex.conversations.ui.profile

internal class ProfileComponentsLambda12(
    private val classId: Int,
    private val arg: Any?,
    private val function: (Any?) -> Any?
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> function(arg)
            else -> function(arg)
        }
    }
}
