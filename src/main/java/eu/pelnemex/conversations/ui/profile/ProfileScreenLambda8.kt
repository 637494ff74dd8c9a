/*
 * Writes the height of each received IntSize into the shared MutableIntState and ignores the
 * width; every kind value takes the same path.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntSize

class ProfileScreenLambda8(
    val state: MutableIntState,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // p1 must be an IntSize, or this cast throws.
        val size = p1 as IntSize
        when (kind) {
            0 -> {
                state.intValue = size.height
                return Unit
            }

            else -> {
                state.intValue = size.height
                return Unit
            }
        }
    }
}
