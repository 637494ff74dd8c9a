/*
 * Wraps a LeadingIcon call as a composable function value. The icon, size, enabled state, padding,
 * flags and mask are captured once and replayed on each invocation.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.ImageVector

internal class ProfileComponentsLambda0(
    private val imageVector: ImageVector,
    private val size: Float,
    private val enabled: Boolean,
    private val padding: Float,
    private val flags: Int,
    private val mask: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val changedFlags = Updater.updateChangedFlags(flags or 0x1)
        // The captured mask goes through untouched, beside the recomputed flags.
        LeadingIcon(imageVector, size, enabled, padding, composer, changedFlags, mask)
    }
}
